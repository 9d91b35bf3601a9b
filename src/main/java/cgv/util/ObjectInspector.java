/*
 * Renders an object graph as one HTML page by reflection. print wraps the output of printObject,
 * which picks a renderer for each value. Arrays, Iterables and Enumerations become numbered
 * tables, and objects whose class below Object declares toString() are shown through it.
 * Everything else becomes a table of all declared fields up the class chain. The renderers call
 * printObject back for each element or field, so the graph is walked depth first, and the shared
 * objects map turns a repeat visit, including a cycle, into a link to the first rendering.
 */
package cgv.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public class ObjectInspector {

	protected Object reference = null;
	
	/**
	 * Visited instances keyed by System.identityHashCode. The map fills during printing and is
	 * never cleared, so a second print() on the same inspector finds the root already recorded and
	 * emits only a link to it.
	 */
	protected HashMap<Integer,Object> objects = null;
	
	/**
	 * Depth budget for the root. Containers and field tables use two units per nesting level,
	 * because printObject subtracts one and the renderer subtracts one again for its children; a
	 * toString rendering uses none. With max 3, the root's fields are expanded and their own
	 * fields show only a class name and address.
	 */
	protected int max;
	
	/**
	 * When false, isToStringDefined always answers false, so every object that is not a container
	 * is shown field by field.
	 */
	protected boolean useToStringMethod = true;
	
	public ObjectInspector(Object obj) {
		this(obj,Integer.MAX_VALUE,true);
	}
	
	public ObjectInspector(Object obj, int maxDepth, boolean useToString) {
		objects = new HashMap<Integer,Object>();
		max = maxDepth;
		reference = obj;
		useToStringMethod = useToString;
	}
	
	public String print() {

		StringBuffer html = new StringBuffer("<html><head><style>body { font-family:'Helvetica', Helvetica, sanserif;font-size:10px; margin-left:30px; margin-top:5px; margin-right:5px; }</style></head><body>");
		html.append("<h1>Object Inspector</h1>");
		html.append("<br><hr><br><table width=\"100%\"><tr><td>");
		html.append(printObject(max, reference));
		html.append("</td></tr></table></body></html>");
		
		return html.toString();
	}
	
	private StringBuffer printObject(int depth, Object obj) {
		
		// Depth is checked before null, so at depth 0 even null goes to printUndefined, which
		// shows an empty class name and the identity hash of null, 0.
		if (depth <= 0) return printUndefined(obj);
		
		if (obj == null) return printNull();
		
		// Registering before dispatch gives every rendered non-null object, including toString
		// ones, an anchor for later repeats. Equal boxed values read by Field.get can share one
		// cached instance, and then all but the first render as links.
		if (objects.containsKey(System.identityHashCode(obj))) return printAlreadyDefined(obj);
		else objects.put(System.identityHashCode(obj), obj);
		
		// Arrays are tested first, then Iterable before Enumeration, so a class implementing both
		// is shown as an Iterable.
		if (obj.getClass().isArray()) return printArray(depth-1, obj);
		
		else if (obj instanceof Iterable) return printIterable(depth-1, obj);
		else if (obj instanceof Enumeration) return printEnumerable(depth-1, obj);
		else if (isToStringDefined(obj.getClass())) return printDefined(obj);
		else return printFields(depth-1, obj);
	}
	
	//// Different printing methods 
	
	protected StringBuffer printUndefined(Object obj) {
		
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font><font color=\"gray\"> (").append(getAddressAnchor(obj)).append(")</font>");
		
		return result;
	}
	
	private String printClassname(Object obj) {
		
		if (obj == null) {
			return "";
		}
		
		String name = obj.getClass().getSimpleName();
        // For a primitive array, getSimpleName gives a name such as int[] or int[][]. Such names
        // are passed to StringUtils.replace with the wrapper name, and other names are returned
        // unchanged.
        if (name.startsWith("boolean[")) {
            return StringUtils.replace(name, "boolean", "Boolean");
        } else if (name.startsWith("byte[")) {
            return StringUtils.replace(name, "byte", "Byte");
        } else if (name.startsWith("char[")) {
            return StringUtils.replace(name, "char", "Character");
        } else if (name.startsWith("double[")) {
            return StringUtils.replace(name, "double", "Double");
        } else if (name.startsWith("float[")) {
            return StringUtils.replace(name, "float", "Float");
        } else if (name.startsWith("int[")) {
            return StringUtils.replace(name, "int", "Integer");
        } else if (name.startsWith("long[")) {
            return StringUtils.replace(name, "long", "Long");
        } else if (name.startsWith("short[")) {
            return StringUtils.replace(name, "short", "Short");
        } else {
            return name;
        }
	}
	
	private String getAddressAnchor(Object obj) {
		String address = "" + System.identityHashCode(obj);
		// Anchor and reference share the id prefix plus the identity hash, so the link built by
		// getAddressRef jumps to the spot that getAddressAnchor marked at the first rendering.
		return "<a name=\"id"+address+"\">@"+address+"</a>";
	}
	
	private String getAddressRef(Object obj) {
		String address = "" + System.identityHashCode(obj);  
		return "<a href=\"#id"+address+"\">@"+address+"</a>";
	}
	
	private StringBuffer printNull() {
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>null</em></font>");
		
		return result;
	}

	private StringBuffer printAlreadyDefined(Object obj) {
		
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font>   &rarr; <font color=\"gray\"> (").append(getAddressRef(obj)).append(")</font>");
		
		return result;
	}
	
	private StringBuffer printArray(int depth, Object obj) {
		
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font><font color=\"gray\"> (").append(getAddressAnchor(obj)).append(")</font>");
		result.append("<font color=\"black\">&nbsp;:&nbsp;");
		result.append("<table  width=\"100%\">");
		
		int n = Array.getLength(obj);
		for (int i = 0; i < n; i++) {
			Object element = Array.get(obj, i);
			StringBuffer elementString = printObject(depth-1, element);
			
			result.append("<tr><td width=\"20%\" valign=\"top\">");
			result.append("<font color=\"blue\"><em>").append(i).append(":</em></font></td><td>");
			result.append(elementString);
			result.append("</td></tr>");
			if (i < n-1) result.append("<tr><td></td><td> <hr> </td></tr>");
		}
		result.append("</table>");
		result.append("</font>");
		
		return result;
	}
	
	private StringBuffer printIterable(int depth, Object obj) {
		
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font><font color=\"gray\"> (").append(getAddressAnchor(obj)).append(")</font>");
		result.append("<font color=\"black\">&nbsp;:&nbsp;");
		result.append("<table  width=\"100%\">");
		
		Iterable<?> iterable = (Iterable<?>)obj;
		
		
		// The Iterable is walked once only to count elements, so the separator rule can be left
		// off after the last one. This relies on iterator() giving the same sequence twice.
		int n = 0;
		{
			// count elements in iteration
			Iterator<?> iterator = iterable.iterator();
			while (iterator.hasNext()) {
				iterator.next();
				n++;
			}
		}
		
		int i = 0;
		// the iteration which is actually used for printing
		Iterator<?> iterator = iterable.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			
			StringBuffer elementString = printObject(depth-1, element);
			
			result.append("<tr><td width=\"20%\" valign=\"top\">");
			result.append("<font color=\"blue\"><em>").append(i).append(":</em></font></td><td>");
			result.append(elementString);
			result.append("</td></tr>");
			if (i < n-1) result.append("<tr><td></td><td> <hr> </td></tr>");
		
			i++;
		}
		result.append("</table>");
		result.append("</font>");
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private StringBuffer printEnumerable(int depth, Object obj) {
		
		// An Enumeration can be read only once, so it is drained into a list that also supplies
		// the count for the separators. The enumeration passed in is exhausted afterwards.
		Enumeration<Object> enumeration = (Enumeration)obj;
		ArrayList<Object> arraylist = new ArrayList<Object>();
		while (enumeration.hasMoreElements()) {
			arraylist.add(enumeration.nextElement());
		}
		
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font><font color=\"gray\"> (").append(getAddressAnchor(obj)).append(")</font>");
		result.append("<font color=\"black\">&nbsp;:&nbsp;");
		result.append("<table  width=\"100%\">");
		
		int n = arraylist.size();
		for (int i = 0; i < n; i++) {
			Object element = arraylist.get(i);
			StringBuffer elementString = printObject(depth-1, element);
			
			result.append("<tr><td width=\"20%\" valign=\"top\">");
			result.append("<font color=\"blue\"><em>").append(i).append(":</em></font></td><td>");
			result.append(elementString);
			result.append("</td></tr>");
			if (i < n-1) result.append("<tr><td></td><td> <hr> </td></tr>");
		}
		result.append("</table>");
		result.append("</font>");
		
		return result;
	}
	
	private boolean isToStringDefined(Class<?> c) {
		
		if (!useToStringMethod) return false; 
		
		// counter ends as the number of classes from c up to and including Object, and definition
		// as the position of the nearest one declaring a no-argument toString. For String,
		// position 1 of 2, so the result is true; for a class inheriting Object's toString
		// directly, definition equals counter, 2, so false.
		int counter = 0;
		int definition = -1;
		
        Class<?> type = c;
        while (type != null) {
        	counter++;
        	try {
        		// getDeclaredMethod throws NoSuchMethodException when this class itself declares
        		// no toString(), and the catch treats that as not defined.
        		type.getDeclaredMethod("toString");
        		if (definition < 0) definition = counter;
        	} catch (Exception e) {
        		// no method defined
        	}
            type = type.getSuperclass();
        }
        
        if (definition < counter) return true;
        
        return false;
    }
	
	private StringBuffer printDefined(Object obj) {
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font> <font color=\"gray\"> (").append(getAddressAnchor(obj)).append(")</font>");
		result.append("<font color=\"black\">&nbsp;:&nbsp;");
		result.append(StringUtils.escapeHtml(obj.toString()));
		result.append("</font>");
		
		return result;
	}
	
	/**
	 * Field.getType().toString() gives the bare name for a primitive, such as int, which becomes
	 * Integer here; other types come as a prefixed form such as class java.lang.String and are
	 * returned unchanged.
	 */
	private static String correctPrimitives(String name) {
        if (name.equals("boolean")) {
            return StringUtils.replace(name, "boolean", "Boolean");
        } else if (name.equals("byte")) {
            return StringUtils.replace(name, "byte", "Byte");
        } else if (name.equals("char")) {
            return StringUtils.replace(name, "char", "Character");
        } else if (name.equals("double")) {
            return StringUtils.replace(name, "double", "Double");
        } else if (name.equals("float")) {
            return StringUtils.replace(name, "float", "Float");
        } else if (name.equals("int")) {
            return StringUtils.replace(name, "int", "Integer");
        } else if (name.equals("long")) {
            return StringUtils.replace(name, "long", "Long");
        } else if (name.equals("short")) {
            return StringUtils.replace(name, "short", "Short");
        } else {
            return name;
        }
	}
	
	protected StringBuffer printFields(int depth, Object obj) {
		StringBuffer result = new StringBuffer();
		result.append("<font color=\"blue\"><em>");
		result.append(printClassname(obj));
		result.append("</em></font><font color=\"gray\"> (").append(getAddressAnchor(obj)).append(")</font>");
		result.append("<font color=\"black\">&nbsp;:&nbsp;");
		
		ArrayList<Field> allFields = new ArrayList<Field>();
		
    	// Declared fields of every class from the runtime class up to Object are gathered, private
    	// and static ones included, so inherited state appears too.
    	Class<?> current = obj.getClass();
    	
    	while (current != null) {
    		Field[] someFields = current.getDeclaredFields();
    		for (int i=0; i < someFields.length; i++) {
				allFields.add(someFields[i]);
    		}
    	
    		current = current.getSuperclass();
    	}
    	
    	
		// Sorting uses the name only. Because the sort is stable, two same-named fields from
		// different classes both appear, with the subclass field first.
		Collections.sort(allFields, new Comparator<Field>() {
			public int compare(Field o1, Field o2) {
		        	return o1.getName().compareTo(o2.getName());
		        }
		   });
    	
    	result.append("<table width=\"100%\">");
		for (int i = 0; i < allFields.size(); i++) {
			// trySetAccessible returns false rather than throwing when access is refused. The get
			// below then throws IllegalAccessException, and the field's type is shown in red
			// instead of its value.
			allFields.get(i).trySetAccessible();
			String fieldname = allFields.get(i).getName();
			
			StringBuffer fieldvalue = null; 
				
			try {
				Object field = allFields.get(i).get(obj);
				fieldvalue = printObject(depth-1, field);
			} catch(IllegalAccessException iae) {
				fieldvalue = new StringBuffer("<font color=\"red\">").append(correctPrimitives(allFields.get(i).getType().toString())).append("</font>"); 
			}
			
			result.append("<tr><td  width=\"20%\" valign=\"top\"><em>");
			result.append(StringUtils.escapeHtml(fieldname));
			result.append(":</em></td><td>");
			result.append(fieldvalue);
			result.append("</td>");
			result.append("</tr>");
			if (i < allFields.size()-1) result.append("<tr><td></td><td> <hr> </td></tr>");
		}
		result.append("</table>");
		result.append("</font>");
		
		return result;
	}
	
}
