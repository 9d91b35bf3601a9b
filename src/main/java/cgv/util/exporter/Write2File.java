package cgv.util.exporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Writer;

/**
 * class for writing into simple text and even binary files.
 */
public class Write2File {
	/**
	 * writes text into a file
	 */
	public static void writeTXT(String filename, String content) throws IOException {		
		Writer output = null;
		// Errors are collected rather than thrown at once so that close() still runs after a
		// failed write.
		boolean error=false;	
	
		try {	  
			//use buffering
			output = new BufferedWriter(new FileWriter(new File(filename)));
			//FileWriter always assumes default encoding is OK!
			output.write( content );
		} 
			catch (IOException e) { error=true; }
		
		try {
			if (output != null) output.close(); }
		catch (Exception e) { error=true; }
		
		// The new exception carries neither the cause nor the message of the original IOException.
		if (error==true) throw new IOException();
	}
		
	/**
	 * writes text into a file in blocks of 1000 characters
	 */
	public static void writeTXT(String filename, StringBuffer content) throws IOException {		
		Writer output = null;
		boolean error=false;	
		
		try {	  
			//use buffering
			output = new BufferedWriter(new FileWriter(new File(filename)));
			//FileWriter always assumes default encoding is OK!
			
			int position = 0;
			int blockSize = 1000;
			int length = content.length();
			while (position<length) {
				// The content is written in blocks of 1000 characters; for example a length of
				// 2500 gives substrings of 1000, 1000 and 500 characters.
				output.write( content.substring(position, Math.min(position+blockSize,length)) );
				position += blockSize;
			}
		} 
			catch (IOException e) { error=true; }
		
		try {
			if (output != null) output.close(); }
		catch (Exception e) { error=true; }
		
		if (error==true) throw new IOException();
	}
	
	/**
	 * writes a serializable object into a binary file
	 */
	public static void writeObject(String filename, Object content) throws IOException {		
		ObjectOutputStream output = null;
		boolean error=false;	
		
		try {	  
			output = new ObjectOutputStream(new FileOutputStream(filename));
			output.writeObject(content);			
		}
			catch (IOException e) { error=true; }
		
		try {
			// The stream is closed even if writeObject failed; if the FileOutputStream itself
			// cannot be opened, output stays null and only the error is reported.
			if (output != null) output.close(); }
		catch (Exception e) { error=true; }
		
		if (error==true) throw new IOException();
	}	
}
