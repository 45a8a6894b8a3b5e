/*
 * Component with no logic of its own; the constructor only passes its context to WOComponent.
 */
package net.garlarex.setup.components;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class NoAccess extends WOComponent {
	
    public NoAccess(WOContext context) {
        super(context);        
    }
}
