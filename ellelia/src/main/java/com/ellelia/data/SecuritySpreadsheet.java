/*
 * Shows the success, failure and attack values of an AttackingDataModel as three synchronized
 * grids, stacked in one scroll pane. Below them sits a selector for a second data source and one
 * of its columns. Column edits, selections, scrolls and width changes are sent to all three grids
 * so their columns stay aligned. getScrollPane builds the panel, borders and combos that apply and
 * setEnabled later use, so it must run before either of them.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.BranchUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class SecuritySpreadsheet {

	/**
	 * Three grids kept in step, each built on its own model taken from the AttackingDataModel.
	 */
	SynchronizedSpreadsheet good;
	SynchronizedSpreadsheet bad;
	SynchronizedSpreadsheet attack;

	AttackingDataModel model;

	JScrollPane scroll;
	JComboBox selectCombo;
	JComboBox columnCombo;
	JPanel panel;

	JLabel columnLabel;
	JLabel selectLabel;

	DisableableTitledBorder successBorder;
	DisableableTitledBorder failureBorder;
	DisableableTitledBorder attackBorder;
	DisableableTitledBorder attackValueDSBorder;

	/**
	 * Combo entry meaning no second data source; findDataSource maps it to null.
	 */
	protected static final String STR_NONE = GuiConstants.get("none");

	public SecuritySpreadsheet(AttackingDataModel model) {
		this.model = model;

		good = new SynchronizedSpreadsheet(model.getGoodModel(), this);
		bad = new SynchronizedSpreadsheet(model.getBadModel(), this);
		attack = new SynchronizedSpreadsheet(model.getAttackModel(), this);
	}

	/**
	 * Saves the selector choices to the model before each grid applies its own values.
	 */
	public void apply() {
		model.setDataSourceName((String)selectCombo.getSelectedItem());
		model.setDataColumnName((String)columnCombo.getSelectedItem());
		good.apply();
		bad.apply();
		attack.apply();
	}

	/**
	 * Builds a new panel and new borders on each call, replacing those that setEnabled works on.
	 */
	public JScrollPane getScrollPane() {
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		JScrollPane temp = good.getScrollPane();
		successBorder = new DisableableTitledBorder(GuiConstants.get("success.values"));
		temp.setBorder(successBorder);
		panel.add(temp);

		temp = bad.getScrollPane();
		failureBorder = new DisableableTitledBorder(GuiConstants.get("failure.values"));
		temp.setBorder(failureBorder);
		panel.add(temp);
		
		temp = attack.getScrollPane();
		attackBorder = new DisableableTitledBorder(GuiConstants.get("attack.values"));
		temp.setBorder(attackBorder);
		panel.add(temp);

		temp = getDataSourceSelector();
		if (temp != null) {
			attackValueDSBorder = new DisableableTitledBorder(GuiConstants.get("attack.value.data.source"));
			temp.setBorder(attackValueDSBorder);
			panel.add(temp);
		}

		scroll = new JScrollPane(panel);

		return scroll;
	}

	public JScrollPane getDataSourceSelector() {
		DataSource source = (DataSource)BranchUtil.getBranch(model, DataSource.class);
		// Names of primitive sources from the owner, minus this source's own name, plus the none
		// entry so the user can clear the choice.
		SortedSet allSources = source.getOwner().getPrimitiveDataSourceNames();
		//make sure we're not selecting ourselves
		String dsName = source.getName();
		if (allSources.contains(dsName)) {
			allSources.remove(dsName);
		}
		allSources.add(STR_NONE);

		// Create the panel
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		selectLabel = new JLabel(GuiConstants.get("data.source2"));
		columnLabel = new JLabel(GuiConstants.get("column"));
		selectCombo = new JComboBox(allSources.toArray());
		columnCombo = new JComboBox();
		
		// no possible data sources: no selector
		if (allSources == null) return null;
		setColumnFieldEnabled(false);

		// Column combo fills in once the user selects a data source
		selectCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				DataSource newDS = findDataSource();
				if(newDS == null){
					setColumnFieldEnabled(false);
					return;
				}
				Vector v = newDS.getColumnNames();
				columnCombo.removeAllItems();
				setColumnFieldEnabled(false);

				if(v != null){
					Iterator i = v.iterator();
					if(i.hasNext()){
						setColumnFieldEnabled(true);
					}
					while(i.hasNext()){
						columnCombo.addItem((String) i.next());
					}
				}
			}
		});
		
		// Set the combo values based on what's in the model
		selectCombo.setSelectedItem(model.getDataSourceName());
		columnCombo.setSelectedItem(model.getDataColumnName());

		selectPanel.add(selectLabel);
		selectPanel.add(selectCombo);
		selectPanel.add(columnLabel);
		selectPanel.add(columnCombo);

		return new JScrollPane(selectPanel);
	}

	/**
	 * Resolves the selected name through the owner of the DataSource that contains the model; the
	 * none entry gives null.
	 */
	private DataSource findDataSource(){
		DataSource source = (DataSource)BranchUtil.getBranch(model, DataSource.class);
		if(STR_NONE.equals(selectCombo.getSelectedItem())) return null;
		return source.getOwner().resolveDataSource((String)selectCombo.getSelectedItem());
	}

	private boolean dataSourceSelected(){
		DataSource newDS = findDataSource();
		if(newDS != null) return true;
		return false;
	}

	private void setColumnFieldEnabled(boolean enabled){
		columnCombo.setEnabled(enabled);
	}

	public void setEnabled(boolean enabled) {
		// The column combo stays off while no source is selected, even when the panel is enabled.
		columnCombo.setEnabled(enabled && dataSourceSelected());
		selectCombo.setEnabled(enabled);
		good.setEnabled(enabled);
		bad.setEnabled(enabled);
		attack.setEnabled(enabled);
		panel.setEnabled(enabled);

		columnLabel.setEnabled(enabled);
		selectLabel.setEnabled(enabled);

		successBorder.setEnabled(panel, enabled);
		failureBorder.setEnabled(panel, enabled);
		attackBorder.setEnabled(panel, enabled);
		attackValueDSBorder.setEnabled(panel, enabled);
	}

	public static Border createTitledBorder(String title) {
		return BorderFactory.createTitledBorder(title);
	}

	/**
	 * Each column change is passed to all three grids in the same order, so their columns keep
	 * matching.
	 */
	protected void insertColumn(int numCols) {
		good.syncInsertColumn(numCols);
		bad.syncInsertColumn(numCols);
		attack.syncInsertColumn(numCols);
	}

	public void addColumn() {
		good.syncAddColumn();
		bad.syncAddColumn();
		attack.syncAddColumn();
	}

	public void deleteColumns(int[] selCols) {
		good.syncDeleteColumns(selCols);
		bad.syncDeleteColumns(selCols);
		attack.syncDeleteColumns(selCols);
	}

	public void adjustScroll(BoundedRangeModel brm) {
		good.syncAdjustScroll(brm);
		bad.syncAdjustScroll(brm);
		attack.syncAdjustScroll(brm);
	}

	public void changeHeaderName(int ind, String value) {
		good.syncChangeHeaderName(ind, value);
		bad.syncChangeHeaderName(ind, value);
		attack.syncChangeHeaderName(ind, value);
	}

	public void columnMarginChanged(int ind, int width) {
		good.syncColumnMarginChanged(ind, width);
		bad.syncColumnMarginChanged(ind, width);
		attack.syncColumnMarginChanged(ind, width);

		syncRefresh();
	}

	public void columnSelectionChanged(int index) {
		good.syncSelectColumn(index);
		bad.syncSelectColumn(index);
		attack.syncSelectColumn(index);

		syncRefresh();
	}

	/**
	 * All grids repaint before any of them is told that changing is done.
	 */
	private void syncRefresh() {
		good.repaint();
		bad.repaint();
		attack.repaint();
		good.doneChanging();
		bad.doneChanging();
		attack.doneChanging();
	}

	public AttackingDataModel getModel() {
		return model;
	}

	public void setModel(AttackingDataModel model) {
		this.model = model;
	}

}
