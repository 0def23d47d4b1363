/*
 * Parses a dependency descriptor against the dependency-descriptor XML schema and turns its
 * top-level elements into a ComponentDependencySource that holds the dependency type, build date
 * and base location. The file overload opens the stream, delegates to the stream overload, then
 * resolves the location relative to the descriptor's folder. The stream overload builds a
 * validating, namespace-aware parser, walks only the root element's direct children, and fills the
 * dependency and source as matching elements are found. buildDependency takes the same stream path
 * but keeps only the dependency.
 */
package com.ellelia.simulator.component.dependency;

import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.component.archive.ComponentArchiveException;
import com.ellelia.simulator.component.archive.ComponentDescriptor;
import com.ellelia.simulator.util.ExceptionUtil;
import com.ellelia.simulator.util.ResourceFinder;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class contains utility methods to get the ComponentDependency information
 * from the xml file 
 */
public class ComponentDependencyBuilder implements ComponentDependencyConstants
{
   // XML schema related constants
   static final String NL_JAXP_SCHEMA_LANGUAGE =
      "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
   /**
    * These JAXP attribute values make the parser validate against a W3C XML Schema given as a
    * file, not against a DTD.
    */
   static final String NL_W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
   static final String NL_JAXP_SCHEMA_SOURCE =
      "http://java.sun.com/xml/jaxp/properties/schemaSource";

   /*
    * Complete the dependency meta data from dependency descriptor
    */
   public ComponentDependencySource buildDependencySource(File ddFile)
      throws ComponentArchiveException
   {
      // Kept outside the try block so the finally clause can close it even when parsing throws.
      FileInputStream ddInput = null;
      try
      {
         ddInput = new FileInputStream(ddFile);
         ComponentDependencySource cdSource = buildDependencySource(ddInput);
         // The location element is optional to the parser, so an absent element leaves this null.
         String s = cdSource.getBaseLocation();
         if (s == null)
            throw new ComponentArchiveException("Source not found");
         // The install-root placeholder is kept as is, so getBaseDir can resolve it later from the
         // running application.
         if (s.equalsIgnoreCase(VAR_APP_INSTALL_ROOT))
            cdSource.setBaseLocation(s);
         else
         {
            // A relative location is taken against the descriptor's own folder, e.g. location
            // "lib" in a descriptor inside folder "dist" becomes the absolute path of "dist/lib".
            File location = new File(ddFile.getParentFile(), s);
            cdSource.setBaseLocation(location.getAbsolutePath());
         }
         return cdSource;
      }
      catch (FileNotFoundException ex)
      {
         throw new ComponentArchiveException(ex);
      }
      finally
      {
         // Closing also runs after a ComponentArchiveException from parsing; if close then fails,
         // its exception replaces the one in flight.
         if (ddInput != null)
         {
            try
            {
               ddInput.close();
            }
            catch (IOException e)
            {
               throw ExceptionUtil.toComponentArchiveException(e);
            }
         }
      }
   }

   /*
    * Get component dependency from the descriptor
    * @param in, input stream of the dependency descriptor
    * @return ComponentDependency object to be completed
    * @throws ComponentArchiveException in case of IO, validation or other problems
    */
   public ComponentDependency buildDependency(InputStream in)
      throws ComponentArchiveException
   {
      return buildDependencySource(in).getComponentDependency();
   }

   /*
    * Get component dependency source from the descriptor
    * @param in, input stream of the dependency descriptor
    * @return ComponentDependencySource object to be completed
    * @throws ComponentArchiveException in case of IO, validation or other problems
    */
   protected ComponentDependencySource buildDependencySource(InputStream in)
      throws ComponentArchiveException
   {
      // The source starts with an empty ComponentDependency (type ""), which the loop below fills
      // in place.
      ComponentDependencySource cdSource = new ComponentDependencySource();
      ComponentDescriptor archiveDescriptor = new ComponentDescriptor();

      try
      {
         DocumentBuilderFactory builderFactory =
            DocumentBuilderFactory.newInstance();
         // Validation with namespace awareness is needed for the schema attributes set below to be
         // honored.
         builderFactory.setValidating(true);
         builderFactory.setNamespaceAware(true);
         // do not resolve external entities
         builderFactory.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
         builderFactory.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
         builderFactory.setAttribute(NL_JAXP_SCHEMA_LANGUAGE,
            NL_W3C_XML_SCHEMA);
         // Schema lookup is done relative to this object, so a subclass may find its schema in a
         // different place.
         File schemaFile = ResourceFinder.findSchema(DD_SCHEMA_NAME, this);
         builderFactory.setAttribute(NL_JAXP_SCHEMA_SOURCE, schemaFile);

         DocumentBuilder builder = builderFactory.newDocumentBuilder();
         // Each callback logs the exception and returns without throwing.
         builder.setErrorHandler(new ErrorHandler()
         {
            public void error(SAXParseException exception) throws SAXException
            {
               AppLogger.logException(exception);
            }

            public void fatalError(SAXParseException exception)
               throws SAXException
            {
               AppLogger.logException(exception);
            }

            public void warning(SAXParseException exception)
               throws SAXException
            {
               AppLogger.logException(exception);
            }
         });

         // Parser failures surface as SAXException and read failures as IOException; both are
         // wrapped into ComponentArchiveException below.
         Document doc = builder.parse(in);
         // set the descriptor document
         archiveDescriptor.setDescriptorDoc(doc);

         // fill in the component dependency
         Node docNode = doc.getDocumentElement();

         // Only direct children of the root are read, so elements nested deeper are ignored. Text
         // and whitespace nodes have names such as "#text" and match no case.
         NodeList list = docNode.getChildNodes();
         for (int i = 0; i < list.getLength(); i++)
         {
            Node node = list.item(i);
            String name = node.getNodeName();
            // Matching uses the raw node name, so a prefixed element such as "p:location" would
            // not match. If an element repeats, the last one wins.
            if (name.equals(ELEMENT_NAME))
            {
               cdSource.getComponentDependency().setType(
                  node.getTextContent());
            }
            else if (name.equals(ELEMENT_LOCATION))
            {
               cdSource.setBaseLocation(node.getTextContent());
            }
            else if (name.equals(ELEMENT_BUILD_DATE))
            {
               try
               {
                  // The text is parsed with the US date format, whatever the default locale. Text in
                  // any other format raises ParseException, which is rethrown as ComponentArchiveException.
                  DateFormat format = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.US);
                  String dateValue = node.getTextContent();
                  ComponentDependencyVersion cdVersion = new ComponentDependencyVersion();
                  // The build-date placeholder is matched ignoring case and takes the running
                  // application's build date instead of parsing text.
                  if (dateValue.equalsIgnoreCase(VAR_APP_BUILD_DATE))
                  {
                     Simulator sim = Simulator.instance();
                     // With no simulator running, the version keeps its default time of zero and
                     // is still attached below.
                     if (sim != null)
                     {
                        cdVersion.setBuildDate(sim.getApplication()
                           .getAppBuildDate());
                     }
                  }
                  else
                  {
                     Date buildDate = format.parse(dateValue);
                     cdVersion.setBuildDate(buildDate);
                  }
                  // Every build-date element replaces the version, so a descriptor without one
                  // leaves the version null.
                  cdSource.getComponentDependency().setCdVersion(cdVersion);
               }
               catch (ParseException e)
               {
                  throw new ComponentArchiveException(e);
               }
            }
         }
      }
      catch (IOException ex)
      {
         // All checked failures leave this method as ComponentArchiveException, so callers handle
         // one exception type.
         throw new ComponentArchiveException(ex);
      }
      catch (ParserConfigurationException ex)
      {
         throw new ComponentArchiveException(ex);
      }
      catch (SAXException e)
      {
         throw new ComponentArchiveException(e);
      }
      return cdSource;
   }
}
