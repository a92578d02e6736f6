package cl.tutors.tre;

import cl.communication.AddressableNode;
import cl.communication.MessagingAddress;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FileLoader - An object which contains a String with the complete
 * path to a file which should be loaded, and a string with the file
 * name. Its main method is a unified way to read the contents of a file.
 */
public class
FileLoader
{
  /** The file path. */
  private String filePath;

  /** The file name. */
  private String fileName;

  /**
   * The path is stored as directory + "/" + name, so ("lessons", "a.txt") gives "lessons/a.txt".
   */
  public
  FileLoader(String filePath, String fileName)
  {
    this.filePath = filePath + "/" + fileName;
    this.fileName = fileName;
  }

  /**
   * Here filePath is the full path or URL. fileName is a single space, so the empty-name check in
   * readFileContents passes.
   */
  public
  FileLoader(String filePath)
  {
    this.filePath = filePath;
    this.fileName = " ";
  }

  /**
   * Returns the file's non-empty lines, or null when fileName is null or empty or when reading
   * fails. local true reads from the file system; false opens filePath as a URL.
   */
  public Vector
  readFileContents(boolean local)
  {
    Vector ret = null;

    // Don't continue if the file has no name.
    if (this.fileName == null
      || this.fileName.length() == 0)
        return ret;

    // Local versus remote file opening.
    String fileContents = "";
    if (local) // local
    {
      // Get the file name [the last file separator, or the "/" the two-argument
      // constructor puts in, defines the separation between file path and file name;
      // a bare file name is in the current directory].
      int lastSeparator = Math.max(this.filePath.lastIndexOf('/'), this.filePath.lastIndexOf(java.io.File.separatorChar));
      String directory = (lastSeparator < 0) ? "." : this.filePath.substring(0, lastSeparator);
      String filename = this.filePath.substring(lastSeparator + 1);

      // Open a file object.
      File f = new File(new File(directory), filename);
      DataInputStream dis = null;

      // Create a byte array with the information about the file.
      byte[] buffer = new byte[(int)f.length()];
      try
      {
        // Read all the bytes into that array, then convert them.
        dis = new DataInputStream(new FileInputStream(f));
        dis.readFully(buffer);
        // ISO-8859-1 maps each byte to one char, so no byte sequence can fail to decode.
        fileContents = new String(buffer, "8859_1");
      }
      catch (UnsupportedEncodingException e)
      {
        Logger.log("FileLoader.readFileContents caught UnsupportedEncodingException");
        Logger.log(e);
        return null;
      }
      catch (IOException e)
      {
        Logger.log("FileLoader.readFileContents caught IOException");
        Logger.log(e);
        return null;
      }
      finally
      {
        // Close errors are only logged; contents already read are still returned.
        try
        {
          if (dis != null)
            dis.close();
        }
        catch (IOException e)
        {
          Logger.log("FileLoader.readFileContents caught IOException in finally clause");
          Logger.log(e);
        }
      }
    }
    else // applet, remote
    {
      // Declarations needed.
      URLConnection urlc = null;
      InputStream is = null;

      try
      {
        // Open the URL location and make a stream out of it.
        URL url = new URL(this.filePath);
        urlc = url.openConnection();
        urlc.connect();
        is = urlc.getInputStream();
        // This reader uses the platform default charset, so non-ASCII bytes may decode differently
        // from the local branch.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        // Read out the input stream and append each character read to our
        // string buffer.
        int i;
        StringBuffer inBuffer = new StringBuffer();
        // Reads one char at a time until read() returns -1 at end of stream.
        while ((i = reader.read()) != -1)
        {
          inBuffer.append((char)i);
        }
        fileContents = inBuffer.toString();
      } // try block real standard stuff
      catch (IOException e)
      {
        Logger.log("FileLoader.readFileContents caught IOException");
        Logger.log(e);
        return null;
      }
      finally
      {
        try
        {
          if (is != null)
            is.close();
        }
        catch (IOException e)
        {
          Logger.log("FileLoader.readFileContents caught IOException in finally clause");
          Logger.log(e);
        }
      } // finally close the input stream
    } // else it is a remote opening

    // We have the contents of the file. Now it is the time to split it
    // up line by line.
    ret = new Vector();
    // "\r\n" is a set of delimiter chars, so runs of CR and LF collapse and blank lines are
    // dropped. For example, "a\r\n\r\nb" gives ["a", "b"].
    StringTokenizer st = new StringTokenizer(fileContents, "\r\n");
    while (st.hasMoreTokens())
    {
      ret.addElement(st.nextToken());
    }

    return ret;
  }

  /**
   * Reads refLevels, then three tokens per level: type, naming, name. It walks children from root
   * by name and returns the last node if every level resolves. With refLevels 0 it returns root
   * itself.
   */
  public static Object
  readObjectReference(PositionedVector tokens, AddressableNode root)
  {
    if (Logger.LoggingOn) Logger.log("tre.construct","ReadObjectReference ...");

    AddressableNode currentNode;  // the object the reference is about
    AddressableNode rootNode;     // start searching here
    String name, naming, type;
    MessagingAddress objectRef = null;
    int i, refLevels;

    currentNode = null;
    rootNode = root;

    // how deep is the reference [number of names]
    refLevels = ValueExtractor.getIntValue(tokens.nextElement());

    Logger.log("tre.construct","Object reference has " + refLevels + " levels");

    for (i = 0; i < refLevels; i++)
    {
      // type of the referenced object
      type = ValueExtractor.getStrValue(tokens.nextElement());

      // kind of naming used for the object
      naming = ValueExtractor.getStrValue(tokens.nextElement());

      // name used in the search
      name = ValueExtractor.getStrValue(tokens.nextElement());

      // Position naming is not supported, so the type is used as name.
      if (naming.equalsIgnoreCase("Position"))
      {
        if (Logger.LoggingOn) Logger.log("tre.construct","FileLoader.readObjectReference: WARNING: position naming not supported; using type as name: "+type);
        name = type;
      }

      if (Logger.LoggingOn) Logger.log("tre.construct","Read object reference for name " + name);

      // The first time you fail, you already have constructed the
      // proper reference.
      if (rootNode != null)
      {
        // At the first missing child it switches to address mode. That child's name and every
        // later name are added to the parent's MessagingAddress, so if A exists but B does not in
        // A/B/C, the result is A's address plus B and C.
        currentNode=rootNode.getChildByName(name);
        if (currentNode == null)
        {
          objectRef = rootNode.getMessagingAddress();
          objectRef.addAddressLevel(name);

          // Reset the variable.
          rootNode = null;
        } // no such child: continue with a messaging address
        else
        {
          rootNode = currentNode;
        }
      } // node for the previous level exists
      else
        objectRef.addAddressLevel(name);
    } // For

    // return the appropriate object reference.
    return (rootNode != null ? rootNode : objectRef);
  } // readObjectReference
}
