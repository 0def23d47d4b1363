/*
 * Unchecked marker exception that usesDataSource throws to stop a visitor walk early.
 */
package com.ellelia.data;

class UsesIt extends RuntimeException {}
