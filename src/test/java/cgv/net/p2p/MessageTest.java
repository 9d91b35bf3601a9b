/*
 * JUnit checks that Message round-trips through its text form. Each of three addressors combined
 * with each of three texts must survive toString then fromString. Random bytes must come back
 * unchanged from Base64 encode then decode.
 */
package cgv.net.p2p;

import cgv.util.StringUtils;

import java.text.ParseException;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

/**
 * Junit tests of some functions of the class <code>Message</code>.
 */
public class MessageTest {

	/**
	 * Test method for 'Message.fromString()'.
	 */
	@Test
	public final void testFromToString()  {
		String addr[] = new String[] { "Peter", "Paul", "Mary" };
		// The second text mixes punctuation, quotes and non-ASCII letters to exercise escaping.
		String text[] = new String[] { 
				"I was here", 
				",..:;_-<>|1!2\"3\u00a74$5%6&7/8(9)0=\u00df?'`",
				"abcdefghijklmnopqrstuvwxyz"
		};
		for (int i=0; i<addr.length; ++i) {
			for(int j=0; j<text.length; ++j) {
				String str = new Message(addr[i], text[j], null).toString();
				Message msg = null;
				try {
					msg = Message.fromString(str);
				} catch (ParseException e) {
					Assert.fail("parse error");
					return;
				}
				if (!StringUtils.equals(msg.getAddressor(), addr[i]) ||
					!StringUtils.equals(msg.getText(), text[j])) {
					Assert.fail("conversion error");
				}
			}
		}			
	}
		

	/**
	 * Test method for 'Message.Base64.encode()'.
	 * Test method for 'Message.Base64.decode()'.
	 */
	@Test
	public final void testEncoding()  {
		// A fixed seed makes the array length (1 to 9999) and its bytes the same on every run.
		Random rnd = new Random(42);
		int size = 1+rnd.nextInt(9999);
		byte a[] = new byte[size];
		rnd.nextBytes(a);
		
		String str;
		byte b[];
		try {
			str = Message.Base64.encode(a);
			b = Message.Base64.decode(str);
		} catch (ParseException e) {
			Assert.fail("encoding error");
			return;
		}
				
		for (int i=0; i<size; ++i) {
			if (a[i] != b[i])
				Assert.fail("encoding error");
		}
	}
}
