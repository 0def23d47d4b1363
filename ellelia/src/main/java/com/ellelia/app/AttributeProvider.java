package com.ellelia.app;

import com.ellelia.reporting.AttributeHandler;

/**
 * This interface should be implemented by anything that should
 * provide attribute information for reports.
 */
public interface AttributeProvider
{
    /**
     * Set the attributes given a specific AttributeHandler.
     */
    public void setAttributes( AttributeHandler attributeHandler);
    
    /** 
     * Set the attributes to be displayed in the report as specified by the methods 
     * of the given AttributeHandler. 
     */
    public void setAttributes(AttributeHandler attributeHandler, boolean alwaysVisible);
}
