package com.valtarex.vm;

import java.lang.reflect.Method;

/*
 * This class is used to help determine which branding should be used for the
 * various techedc names. The class determines whether AVWorksBranding is
 * available, and obtains the custom name from AVWorksBranding if it is
 * available. If AVWorksBranding is not available, then the standard name is
 * retrieved from the com.valtarex.vm.Res resource bundle.
 * 
 * Note:  Calls to AVWorksBranding are done using reflection.
 */
public class BrandNaming
{ 
    private static final String TRACE_CONTEXT = "VirtualMedia";
	static final java.util.ResourceBundle RES = java.util.ResourceBundle.getBundle("com.valtarex.vm.Res");
	private static final String CNAME = "BrandNaming";

   /*
    * Returns the standard or custom name of the DSRIQ.
    */
	public static String getDsrIqName (boolean bPlural) {
      String name = "";
		try
      {         
         // Any failure here falls back to the resource bundle. That includes a missing class or
         // method, or an exception thrown by the call.
         Class iqdptClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
         Method getDsrIqNameMethod = iqdptClass.getMethod("getDsrIqName", new Class [] { boolean.class } );
         name = (String) getDsrIqNameMethod.invoke(null,new Object[] {new Boolean(bPlural)} );
      } 
      catch(Exception e)
      {
			// The fallback name is the same whether bPlural is true or false.
			name = RES.getString("BrandNaming_Standard_DSRIQ_Name");
		}
      
      return name;
	}

   /*
    * Returns the standard or custom name of the server. 
    */
	public static String getServerName (boolean bPlural) {
      String name;
      try
      {         
         Class iqdptClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
         Method getServerNameMethod = iqdptClass.getMethod("getServerName", new Class [] { boolean.class } );
         name = (String) getServerNameMethod.invoke(null,new Object[] {new Boolean(bPlural)} );
      } 
      catch(Exception e)
      {
			// Same fallback as above: one standard name whatever bPlural is.
			name = RES.getString("BrandNaming_Standard_Server_Name");
		}
      
      return name;
	}

   /*
    * Returns the standard or custom name of the AVWorks appliance. 
    */
	public static String getApplianceName (boolean bPlural) {
      String name;
      try
      {         
          // Looks up getApplianceName; the local variable name is reused from the method above.
          Class iqdptClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
          Method getServerNameMethod = iqdptClass.getMethod("getApplianceName", new Class [] { boolean.class } );
          name = (String) getServerNameMethod.invoke(null,new Object[] {new Boolean(bPlural)} );
      } 
      catch(Exception e)
      {
			name = RES.getString("BrandNaming_Standard_Appliance_Name");
		}
      
      return name;
	}

}
