/*
 * Persistence helpers for Java-serialized objects and raw bytes. Objects go to a note_data
 * directory on external storage or to app-private internal files, and raw byte files go to any
 * given path. Checked I/O and class errors are caught, printed, and turned into a null result or
 * false, so callers see failure only through the return value. External reads pass through
 * openLangObjectStream, whose class filter limits what can be deserialized. Only the external
 * write creates the directory, so an external read before any write returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileStorage
{
  /**
   * Returns null when storage is not mounted, the file is absent, the stream is corrupt, or the
   * filter rejects a class. The filter's InvalidClassException is an IOException, so it is caught
   * here too.
   */
  public static Object readFromExternal(String paramString)
  {
    Object localObject = null;
    // "mounted" is the value of Environment.MEDIA_MOUNTED; a read-only mount reports a different
    // state and is skipped.
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      String str = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "note_data" + File.separator + paramString;
      // Both streams are resources, so they close in reverse order even when readObject throws.
      try (FileInputStream localFileInputStream = new FileInputStream(str);
          ObjectInputStream localObjectInputStream = openLangObjectStream(localFileInputStream))
      {
        localObject = localObjectInputStream.readObject();
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (StreamCorruptedException localStreamCorruptedException)
      {
        localStreamCorruptedException.printStackTrace();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        localClassNotFoundException.printStackTrace();
      }
    }
    return localObject;
  }

  /**
   * Wraps the stream so that an allow-list is applied to every class descriptor met while reading,
   * including those of nested fields and array elements.
   */
  private static ObjectInputStream openLangObjectStream(InputStream paramInputStream) throws IOException
  {
    return new ObjectInputStream(paramInputStream)
    {
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        // super resolves first, so an unknown class still fails with ClassNotFoundException before
        // the filter runs.
        Class<?> localClass = super.resolveClass(desc);
        Class<?> localType = localClass;
        // Array types are reduced to their element type: String[][] is judged as String, and int[]
        // as the primitive int.
        while (localType.isArray())
          localType = localType.getComponentType();
        String name = localType.getName();
        // Allowed are primitives, classes directly in java.lang, and exactly java.util.ArrayList
        // (not its subclasses). "java.lang".length() is 9, so java.lang.Integer passes with its
        // last dot at 9. java.lang.reflect.Field is rejected because its last dot is at 17.
        if (!localType.isPrimitive() && !(name.startsWith("java.lang.") && name.lastIndexOf('.') == "java.lang".length()) && localType != java.util.ArrayList.class)
          throw new InvalidClassException(desc.getName(), "unexpected class");
        return localClass;
      }

      // Proxy class descriptors are rejected whatever their interfaces.
      protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
      {
        throw new InvalidClassException("proxy", "unexpected class");
      }
    };
  }

  /**
   * Reads one serialized object from an app-private file, returning null when the file is missing
   * or reading fails.
   */
  public static Object readFromInternal(String paramString, Context paramContext)
  {
    Object localObject = null;
    FileInputStream localFileInputStream;
    try
    {
      // The stream is opened outside the resource block, so a missing file returns null before any
      // object stream is built.
      localFileInputStream = paramContext.openFileInput(paramString);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      return localObject;
    }
    // try-with-resources on the already-opened variable closes that stream when the block exits.
    try (localFileInputStream)
    {
      localObject = new ObjectInputStream(localFileInputStream).readObject();
    }
    catch (StreamCorruptedException localStreamCorruptedException)
    {
      localStreamCorruptedException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      localClassNotFoundException.printStackTrace();
    }
    return localObject;
  }

  /**
   * Serializes the object to note_data/<name> on external storage, creating the directory first.
   * Returns true only after the write and flush succeed.
   */
  public static boolean writeToExternal(Object paramObject, String paramString)
  {
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      String str = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "note_data";
      File localFile = new File(str);
      // If mkdirs fails, the FileOutputStream below throws FileNotFoundException and the method
      // returns false.
      if (!localFile.exists())
        localFile.mkdirs();
      String str2 = localFile.getAbsolutePath() + File.separator + paramString;
      try (FileOutputStream localFileOutputStream = new FileOutputStream(str2))
      {
        ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
        localObjectOutputStream.writeObject(paramObject);
        // Flushing pushes buffered serialization data to the file before the streams close. The
        // resource block's second close of the file stream has no further effect.
        localObjectOutputStream.flush();
        localObjectOutputStream.close();
        localFileOutputStream.close();
        return true;
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
        return false;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Returns false when the path is absent or when creating or checking the File throws; for
   * example, a null path raises NullPointerException.
   */
  public static boolean fileExists(String paramString)
  {
	  boolean bool = false;
	  try
	  {
		  bool = new File(paramString).exists();
		  return bool;
	  }
	  catch (Exception localException)
	  {
		  localException.printStackTrace();
	  }
	  return bool;
  }

  /**
   * Serializes the object into an app-private file. MODE_PRIVATE does not append, so any earlier
   * content is replaced.
   */
  public static boolean writeToInternal(String paramString, Context paramContext, Object paramObject)
  {
    boolean bool = false;
    FileOutputStream localFileOutputStream;
    try
    {
      localFileOutputStream = paramContext.openFileOutput(paramString, Context.MODE_PRIVATE);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      return bool;
    }
    try (localFileOutputStream)
    {
      ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
      localObjectOutputStream.writeObject(paramObject);
      localObjectOutputStream.flush();
      localFileOutputStream.close();
      bool = true;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return bool;
  }

  /**
   * Writes the array to the given path, replacing any existing file. A null array returns false
   * without touching the file.
   */
  public static boolean writeBytes(String paramString, byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte != null)
    {
      try
      {
        FileOutputStream localFileOutputStream = new FileOutputStream(paramString);
        localFileOutputStream.write(paramArrayOfByte);
        localFileOutputStream.flush();
        localFileOutputStream.close();
        return true;
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Returns the whole file as bytes, or null when fileExists is false or reading throws.
   */
  public static byte[] readBytes(String paramString)
  {
    byte[] arrayOfByte1 = null;
    if (fileExists(paramString))
    {
      try (FileInputStream localFileInputStream = new FileInputStream(paramString))
      {
        // The buffer size comes from available(), and a single read call fills it.
        byte[] arrayOfByte2 = new byte[localFileInputStream.available()];
        localFileInputStream.read(arrayOfByte2);
        arrayOfByte1 = arrayOfByte2;
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    return arrayOfByte1;
  }
}
