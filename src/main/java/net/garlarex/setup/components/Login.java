/*
 * Component with no logic of its own: the constructor only hands its context to WOComponent.
 */
package net.garlarex.setup.components;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class Login extends WOComponent {
	
    public Login(WOContext context) {
        super(context);        
    }
}
