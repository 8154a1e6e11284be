/*
 * Converts an object to Java serialization bytes and back through in-memory streams. Both methods
 * print and swallow any exception, and then return null.
 */
package com.quavivik.js;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TestUtil {
	
	public static Object ByteToObject(byte[] bytes) {
		   Object obj = null;
		   try {
		    // bytearray to object
		      ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
		      // Null input, or bytes without a serialization header, throws here, and the catch
		      // turns that into a null result.
		      ObjectInputStream oi = new ObjectInputStream(bi);

		      obj = oi.readObject();
		      bi.close();
		      oi.close();
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
		   return obj;		
	}

	public static byte[] ObjectToByte(Object obj) {
		   byte[] bytes = null;
		   try {
		    // object to bytearray
		      ByteArrayOutputStream bo = new ByteArrayOutputStream();
		      ObjectOutputStream oo = new ObjectOutputStream(bo);
		      // Throws NotSerializableException when obj, or any object it reaches, is not
		      // Serializable, and the method then returns null.
		      oo.writeObject(obj);

		      bytes = bo.toByteArray();

		      bo.close();
		      oo.close();
		   } catch (Exception e) {
			    e.printStackTrace();
		   }
		   return bytes;		
	}
}
