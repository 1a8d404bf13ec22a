/*
 * Pre-install check that aborts the installation when AMP_HOME is empty or does not name a
 * directory, or when the installer registry XML records the product at a version below 2.1.
 * install validates AMP_HOME and then calls verifyAmpVersion. Both send failures through
 * reportError, which reads a numeric code from the named installer variable and passes it to
 * abortInstallation. main reads a fixed registry path and only prints the version it finds.
 */
package com.valtarex.ia.customcode.mcore;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* the verifyAmpInstall action checks the AMP_HOME environment variable and
* the installed AMP version. It will abort the install if either check fails.
*/
public class VerifyAmpInstall extends CustomCodeAction 
{
	CustomError error; 

	public void install(InstallerProxy ip) throws InstallException {
		String val = ip.substitute("$lax.nl.env.AMP_HOME$");
		error = (CustomError) ip.getService(CustomError.class);

		// An empty substitution result is treated as the environment variable being absent.
		if (val.equals("")){
			System.out.println("AMP_HOME: " + val + " not found ");
			reportError("$MA.AMP.HOME.ENV.VAR.NOT.FOUND$", ip);
		} else {
			System.out.println("AMP_HOME found: " + val);
			//- Are we able to access amp_home dir?
			try {
				File ampHome = new File(val);
				// isDirectory is false for a missing path and also for a plain file, so both
				// report the same DIR.DOES.NOT.EXIST error. The catch reports that error too when
				// the check itself throws.
				if (!ampHome.isDirectory())
				{
					System.out.println("AMP_HOME: " + val + " does not exist ");
					reportError("$MA.AMP.HOME.DIR.DOES.NOT.EXIST$", ip);
				}
			} catch (Exception ex) {
				System.out.println("AMP_HOME: " + val + " does not exist ");
				reportError("$MA.AMP.HOME.DIR.DOES.NOT.EXIST$", ip);
			}
		}
		//- Are we able to load the amp registry file to get the amp build version number?
		verifyAmpVersion(ip);

	}

	public void uninstall(UninstallerProxy ip) throws InstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return("My Action");
	}

	public String getUninstallStatusMessage()
	{
		return("My Action");
	}

	void verifyAmpVersion(InstallerProxy ip){
		Document document=null;
		try{		
			String reg_file_name = ip.substitute("$REGISTRY_FILE_ABSOLUTE_PATH$");
			if (reg_file_name==null)
			{
				reportError("$AMP.REGISTRY.FILE.NOT.FOUND$", ip);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Disabling external general and parameter entities stops the parser from pulling in
			// entity content from outside the registry file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = factory.newDocumentBuilder().parse(new File(reg_file_name));
			XPath xpath = XPathFactory.newInstance().newXPath();
			// The // prefix matches a registry element at any depth and selects the first product
			// with the given name attribute. If none matches, node is null and no version
			// comparison runs.
			XPathExpression expr = xpath.compile("//registry/products/product[@name='Valtarex Management Platform']");
			Node node = (Node)expr.evaluate(document, XPathConstants.NODE);
			if (node != null)
			{
				String version = node.getAttributes().getNamedItem("version").getNodeValue();
				System.out.println("AMP version found: " + version);
				// Only the first three characters are compared. Version 2.0.5 gives 2.0, which is
				// below 2.1 and aborts; 2.1.3 gives 2.1, which passes. A version shorter than
				// three characters, or a missing version attribute, throws and ends in the
				// general-exception branch.
				if (Float.parseFloat(version.substring(0,3)) < (float)2.1)
				{
					reportError("$AMP.2.1.OR.HIGER.REQUIRED$", ip);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure to read or parse the file, evaluate the XPath or parse the number ends
			// here with the general registry error code.
			reportError("$MA.REG.FILE.GENERAL.EXCEPTION$", ip);
		}
	}

	public static void main(String args) {
		Document document=null;
		try{		
			String reg_file_name = "C:\\Program Files\\Zero G Registry\\.com.zerog.registry.xml";
			System.out.println("Checking Registry file: " + reg_file_name );
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = factory.newDocumentBuilder().parse(new File(reg_file_name));
			XPath xpath = XPathFactory.newInstance().newXPath();
			// This XPath uses an absolute path, so registry must be the document's root element.
			XPathExpression expr = xpath.compile("/registry/products/product[@name='Valtarex Management Platform']");
			Node node = (Node)expr.evaluate(document, XPathConstants.NODE);
			String version = node.getAttributes().getNamedItem("version").getNodeValue();
			System.out.println("AMP version found: " + version);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void reportError(String errorId, InstallerProxy ip)
	{
		// errorId is an installer variable reference, and its substituted value must be an integer
		// string. A non-numeric value makes parseInt throw NumberFormatException.
		String val = ip.substitute(errorId);
		if (val != null)
		{
			ip.abortInstallation(Integer.parseInt(val));           
		}
		ip.abortInstallation(0);
	}

}
