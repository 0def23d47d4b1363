package com.ellelia.gui;

/**
 * Obiekty ktore implementuja ten interfejs potrafia applayowac swoj stan
 * do swoich obiektow stanu (model) i moga na to zaregowac List'era.
 */
public interface Applyable
{
	/**
	 * miedzy innymi zapisuje stan
	 * do swojego obiektu model (np. tool control do control configuration).
	 */
	public void apply();
}
