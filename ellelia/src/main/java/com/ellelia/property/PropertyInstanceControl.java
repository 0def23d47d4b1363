/*
 * Swing panel that lets a user keep a setting locally, take it from a shared property, or use
 * both, and shows the local control, the chosen property's data control, or both. The constructor
 * gathers matching properties from the enclosing PropertyOwner into a CardLayout panel keyed by
 * property name. Once a PropertyUser is present, create, init, present and showShareComponents run
 * in that order to build the combo boxes, reconcile them with stored settings, lay them out and
 * set visibility. apply writes the selections back to the PropertyUser.
 */
package com.ellelia.property;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.Redrawable;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class PropertyInstanceControl 
  extends JPanel 
    implements Applyable, Redrawable, DataSourceChangedListener{
    
  private static final String NL_USE_LOCAL_MODE = "local";
  
  private static final String STR_LOCAL          = PropertyConstants.get("use.local.settings");
  private static final String STR_SHARED         = PropertyConstants.get("use.shared.property");
  private static final String STR_COMBINED       = PropertyConstants.get("use.both");  

  /**
   * The position of each option must match the PropertyUser constants (index 0 USE_LOCAL, 1
   * USE_SHARED, 2 USE_LOCAL_AND_SHARED), because the selected index is stored directly as the
   * share mode.
   */
  private static final String[] ALL_SHARE_OPTIONS = 
    new String[]{        
      STR_LOCAL,
      STR_SHARED,
      STR_COMBINED,
    };
  
  private static final String[] SOME_SHARE_OPTIONS = 
    new String[]{
      STR_LOCAL,
      STR_SHARED,
    };
  
  protected GridBagLayout bag = new GridBagLayout();
  protected GridBagConstraints c = new GridBagConstraints();
  protected Component control;
  protected Class[] types;
  protected PropertyUser propertyUser;
  /**
   * Names of the matching properties in the owner's sorted order; each name is also a card name in
   * switchPanel.
   */
  protected Vector propertyNames;
  protected boolean samerow;
  protected boolean allowCombined;
  
  protected JComboBox shareOptionBox;
  protected JComboBox propertiesBox;
  /**
   * CardLayout panel that holds one data control per matching property, shown by property name.
   */
  private JPanel switchPanel;

  /**
   * Constructor for PropertyInstanceControl.
   */
  public PropertyInstanceControl(
      PropertyUser propertyUser, 
      Component control, 
      Component parent, 
      Class[] propertyTypes,
      boolean samerow,
      boolean allowCombined) {
    
    super();
    
    // When the owner found here is null, the property list stays empty and only the inner control
    // is shown.
    initializePanels(propertyUser,
                     control,
                     (PropertyOwner)BranchUtil.getBranch(parent, PropertyOwner.class),
                     propertyTypes,
                     samerow,
                     allowCombined);
  }

  public PropertyInstanceControl(PropertyUser propertyUser, Component control, 
                                 Branch parent, 
                                 Class[] propertyTypes, boolean samerow,
                                 boolean allowCombined){

    super();
    
    initializePanels(propertyUser,
                     control,
                     (PropertyOwner)BranchUtil.getBranch(parent, PropertyOwner.class),
                     propertyTypes,
                     samerow,
                     allowCombined);    
  }
  
  public void initializePanels(PropertyUser propertyUser, Component control, 
                               PropertyOwner propertyOwner, 
                               Class[] propertyTypes, boolean samerow,
                               boolean allowCombined){
    
    setOpaque(false);

    this.setLayout(bag);
    
    this.propertyUser = propertyUser;
    this.control = control;
    this.types = propertyTypes;
    this.propertyNames = new Vector();
    
    this.switchPanel = new JPanel(new CardLayout());
    this.switchPanel.setOpaque(false);
    
    if(propertyOwner != null){
      SortedSet allProperties = propertyOwner.getProperties();  
      for(Iterator itr=allProperties.iterator();itr.hasNext();){
        Property property = (Property)itr.next();
        // A property is kept when any accepted type is assignable from the class of its
        // PropertyType.
        for(int i=0;i<propertyTypes.length;i++){
          if(propertyTypes[i].isAssignableFrom(property.getType().getClass())){
            propertyNames.add(property.getName());
            switchPanel.add(property.createDataControl(),
                            property.getName());
          }
        }
      }
    }
    
    this.samerow = samerow;
    this.allowCombined = allowCombined;
    
    // Without a PropertyUser the widgets are not built. updatePropertyUser finishes the setup
    // later, and until then getShareMode and getPropertyName return defaults.
    if(propertyUser != null){      
      create();
      init();
      present();
      showShareComponents();
    }
  }
  
  protected void create(){
    if(allowCombined){
      shareOptionBox = new JComboBox(ALL_SHARE_OPTIONS);
    }else{
      shareOptionBox = new JComboBox(SOME_SHARE_OPTIONS);      
    }
    
    if(propertyUser != null){
      // A stored mode outside the box, for example 2 when allowCombined is false, falls back to local.
      int mode = propertyUser.getShareMode();
      shareOptionBox.setSelectedIndex(mode < shareOptionBox.getItemCount() ? mode : PropertyUser.USE_LOCAL);
    }
    
    // With no names, an empty box is still made so that later calls on propertiesBox work.
    if(propertyNames.size() > 0)
      propertiesBox = new JComboBox(propertyNames);
    else
      propertiesBox = new JComboBox();

    if(propertyUser != null){
      String propertyName = propertyUser.getPropertyName();
      // A blank stored name means none has been chosen yet, so the first offered property is
      // preselected when there is one.
      if(propertyName != null && propertyName.trim().length()>0){
        propertiesBox.setSelectedItem(propertyUser.getPropertyName());
      }else{
        if(propertiesBox.getItemCount() > 0){
          propertiesBox.setSelectedIndex(0);
        }
      }
    }
    
    // Listeners are attached only after the initial selections above, so those selections don't
    // run showShareComponents or showPropertyDataControl; the selections made later in init can.
    shareOptionBox.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e){
                                         showShareComponents();
                                       }
                                    });
    
    propertiesBox.addActionListener(new ActionListener(){
     public void actionPerformed(ActionEvent e){
       showPropertyDataControl();
     }
    });                                       
    
  }
  
  /**
   * Reconciles the stored mode and name with what can actually be offered, and drops to local
   * whenever a shared mode has no usable property. For example, shared mode with a stored name no
   * longer among propertyNames selects local, while shared mode with no name and three offered
   * properties selects the first.
   */
  protected void init(){
    if(propertyUser != null){
      int mode = propertyUser.getShareMode();
      shareOptionBox.setSelectedIndex(mode < shareOptionBox.getItemCount() ? mode : PropertyUser.USE_LOCAL);
      String propertyName = propertyUser.getPropertyName();
      if(propertyUser.getShareMode() != PropertyUser.USE_LOCAL){
        if(propertyName == null){
          if(propertiesBox.getItemCount() > 0){
            propertiesBox.setSelectedIndex(0);
          }else{
            // A shared mode was stored but no property matches, so the mismatch is logged and the
            // box falls back to local.
            AppLogger.firewall("Nothing to choose!");
            shareOptionBox.setSelectedIndex(PropertyUser.USE_LOCAL);
          }
        }else{
          if(propertyNames.contains(propertyName)){
            propertiesBox.setSelectedItem(propertyName);
          }else{
            shareOptionBox.setSelectedIndex(PropertyUser.USE_LOCAL);
          }
        }
      }
    }else{
      shareOptionBox.setSelectedIndex(PropertyUser.USE_LOCAL);
    }
  }
  
  /**
   * With no matching properties only the inner control is added, filling the panel, and the combo
   * boxes are never placed. Otherwise both boxes go on row 0. With samerow the card panel and
   * control stay on row 0, and without it ++row moves the card panel to row 1 and the control to
   * row 2.
   */
  protected void present(){
    int row = 0;
    
    /* no properties to control */
    if(propertyNames.size() == 0){
      this.c.insets = new Insets(0,0,0,0);
      this.c.fill = GridBagConstraints.BOTH;
      this.c.weightx = 1.0;
      this.c.weighty = 1.0;

      SwingUtil.addComponent(this, control, bag, c,row, GridBagConstraints.NONE, 0, 0);
      }else{
        this.c.insets = new Insets(2,2,2,2);
        this.c.anchor = GridBagConstraints.WEST;
        this.c.fill = GridBagConstraints.HORIZONTAL;
        this.c.weightx = 0.0;
        
        SwingUtil.addComponent(this, shareOptionBox, bag, c,row, 0, 1, 1);
        SwingUtil.addComponent(this, propertiesBox, bag, c, row, 1, samerow?1:2, 1);
        
        // Only the card panel and the control take extra space on resize; the combo boxes have
        // zero weight.
        this.c.weightx = 1.0;
        this.c.weighty = 1.0;
        this.c.fill = GridBagConstraints.BOTH;
        
        SwingUtil.addComponent(this, switchPanel, bag, c, samerow?row:++row, 
                               samerow?2:GridBagConstraints.NONE, samerow?1:3, 1);
        
        SwingUtil.addComponent(this, control, bag, c, samerow?row:++row,
                               samerow?3:GridBagConstraints.NONE, samerow?1:3, 1);
    }
    
    
  }
  
  /**
   * Stores the property name before the share mode, using the selected index as the mode value,
   * then lets the inner control apply its own settings. An empty property box yields a null
   * selection, so the stored name is left unchanged.
   */
  public void apply(){
    
    if(propertyUser != null){
      String name = (String)propertiesBox.getSelectedItem();
      if(name != null && propertyUser != null)
        propertyUser.setPropertyName(name);
      int sharedMode = shareOptionBox.getSelectedIndex();
      if(propertyUser != null)
        propertyUser.setShareMode(sharedMode);
      
      if(control instanceof Applyable)
        ((Applyable)control).apply();
    }
  }
  
  public void redraw(){
    if(control instanceof Redrawable){
      ((Redrawable)control).redraw();
    }
  }
  
  /**
   * Local (index 0) hides the property box and the card panel and shows the inner control. Shared
   * (1) hides the inner control and shows the selected property's card. Local and shared (2) shows
   * the property box, card panel and inner control together.
   */
  private void showShareComponents(){
    boolean show = (shareOptionBox.getSelectedIndex() != PropertyUser.USE_LOCAL);
        
    propertiesBox.setVisible(show);
    
    if(shareOptionBox.getSelectedIndex() == PropertyUser.USE_SHARED){
      control.setVisible(false);
      showPropertyDataControl();
    }else{
      control.setVisible(true);
      CardLayout card = (CardLayout)switchPanel.getLayout();
      card.show(switchPanel, NL_USE_LOCAL_MODE);
    }
   
    switchPanel.setVisible(show);
  }
  
  private void showPropertyDataControl(){
    
    if(shareOptionBox.getSelectedIndex() == PropertyUser.USE_LOCAL)
      return;
    
    CardLayout card = (CardLayout)switchPanel.getLayout();
    String name = (String)propertiesBox.getSelectedItem();
    card.show(switchPanel, name);
  }
  
  public void updateColumnNames(ToolControlDataSourceUser toolControlDataSourceUser) {
    if (control instanceof DataSourceChangedListener)
      ((DataSourceChangedListener) control).updateColumnNames(toolControlDataSourceUser);
  }

  /**
   * Completes the deferred setup of a panel built without a PropertyUser. Once a user is set,
   * later calls are ignored, so the widgets are built at most once.
   */
  public void updatePropertyUser(PropertyUser propertyUser){
    /* only update the propertyUser if one doesn't already exist */
    if(this.propertyUser == null){
      this.propertyUser = propertyUser;
      create();
      init();
      present();
      showShareComponents();
    }
  }
  
  public PropertyUser getPropertyUser() {
    return propertyUser;
  }
  
  public Component getControl(){
    return control;
  }
  
  public int getShareMode(){
    if(shareOptionBox != null)
      return shareOptionBox.getSelectedIndex();
    else
      return PropertyUser.USE_LOCAL;
  }
  
  public String getPropertyName(){
    if(propertiesBox != null)
      return (String)propertiesBox.getSelectedItem();
    else
      return "";
  }
  
  /**
   * Spreads the enabled state to the inner control, both boxes and each card, since
   * JPanel.setEnabled alone doesn't reach children; the null checks cover a panel whose widgets
   * were never built.
   */
  public void setEnabled(boolean enable){

    super.setEnabled(enable);

    // process the components that this object manages
    if (control != null) {
        control.setEnabled(enable);
    }
    if (shareOptionBox != null) {
        shareOptionBox.setEnabled(enable);
    }
    if (propertiesBox != null) {
        propertiesBox.setEnabled(enable);
    }
    if(switchPanel != null){
        switchPanel.setEnabled(enable);
        for(int i=0;i<switchPanel.getComponentCount();i++){
            switchPanel.getComponent(i).setEnabled(enable);
        }
    }
  }
}
