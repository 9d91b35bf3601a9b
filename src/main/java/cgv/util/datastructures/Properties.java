package cgv.util.datastructures;

import cgv.util.StringUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Properties implement a basic key-value store for strings. Each property key has to be composed
 * of alpha numeric characters and underscores and a dot as structure separator for a property key hierarchy.
 * Keys like "1.ab.xy2" are allowed but not "1.ab.x y2" are valid values are empty strings or strings in general.
 * The main difference to the standard HashMap collection is the usage of an extended key -> value
 * approach. A normal HashMap has a key -> value approach where the value field could again
 * store a key/value map and so on. Keys on each hierarchy level have to be unique then.
 * Hierarchies may be very small. The Properties class provides a first level search on two upper limits
 * using * and ? notation. In addition first level sorting is supported on hierarchy level groups.
 */
@SuppressWarnings("serial")
public class Properties extends HashMap<String, String>
{
	public static final String VALID_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.";
	
	private static final String VALID_CHAR_SINGLE_PATTERN = "[a-zA-Z0-9_]+";
	private static final String VALID_CHAR_MULTI_PATTERN = "[a-zA-Z0-9_.]+";
	
	/**
	 * Constructor.
	 */
	public Properties()
	{}
	
	/**
	 * Put a new pair to the properties.
	 * 
	 * @param key
	 *          The property identifier has to be a non empty string of alpha numeric chars
	 *          underscores and dots.
	 *          A hierarchy is defined by using separators within in the. The separator
	 *          character is the dot. To define a hierarchy of max depth 3 with 4 values for level:
	 *            1. 0 and 1
	 *            2. 0 and 2
	 *            3. 1 and 3
	 *          use the implicit key name scheme:
	 *            0.0.0, 0.0.1, 0.0.2, 0.1.3, 1.0.0, 1.0.1, 1.0.2, 1.0.3
	 *          and get the properies hierarchy
	 *            0: (0:(0,1),(2),1:(3)),
	 *            1: (0:(0,1),(2),1:(3))
	 *        
	 * @param value
	 *          The property value.
	 *          
	 * @return previous value or null if not existing.
	 * 
	 * @throws IllegalArgumentException
	 *           if key contains invalid characters
	 */
	@Override
	public String put(final String key, final String value)
	{
		// Only the character set is checked: the empty string, "..", or keys with leading or
		// trailing dots are accepted. A null key goes to StringUtils.containsOnly, whose behaviour
		// decides the outcome.
		if(StringUtils.containsOnly(key, VALID_CHARACTERS))
			return super.put(key, value);
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * Copies mappings from the specified map to this properties. Each pair is added via put,
	 * so a key with invalid characters causes an IllegalArgumentException.
	 * 
	 * @param m
	 *          Mappings to be stored in this map.
	 * @throws NullPointerException
	 *           the specified map is null
	 */
	@Override
	public void putAll(final Map<? extends String, ? extends String> m)
	{
		// Routing every entry through put keeps the key-character rule; an invalid key throws
		// after earlier entries were already stored, so the copy can be partial.
		final Iterator<? extends Map.Entry<? extends String, ? extends String>> i = m.entrySet().iterator();
		
		while(i.hasNext())
		{
			final Map.Entry<? extends String, ? extends String> e = i.next();
			
			put(e.getKey(), e.getValue());
		}
	}
	
	/**
	 * Return a set of all strings corresponding to this properties keys which match a search pattern.
	 * 
	 * @param keyPattern
	 *          the search pattern. The pattern allows search string as "1.?.*.3" where "?" matches
	 *          one keys hierarchy level and "*" matches patterns on one or more levels. The valid
	 *          characters are defined by VALID_CHARACTERS
	 * 
	 * @return Set of keys matching the search pattern.
	 */
	public Set<String> keySet(final String keyPattern)
	{
		String pattern = keyPattern;
		// the separator dot has to match literally
		pattern = pattern.replace(".", "\\.");
		// "?" expands to one or more characters without dots, i.e. exactly one level; "*" may span
		// dots. Other regex metacharacters in the pattern are not escaped.
		pattern = StringUtils.replace(pattern, "?", VALID_CHAR_SINGLE_PATTERN);
		pattern = StringUtils.replace(pattern, "*", VALID_CHAR_MULTI_PATTERN);
		
		final Pattern compPat = Pattern.compile(pattern);
		
		final HashSet<String> result = new HashSet<String>();
		
		final Iterator<String> iter = super.keySet().iterator();
		
		while(iter.hasNext())
		{
			final String key = iter.next();
			
			// test search pattern
			Matcher matcher = compPat.matcher(key);
			
			// find() plus the start/end checks equal a full match, so "?.?" matches "1.2" but not
			// "1.2.3".
			if(matcher.find())
				if(matcher.start() == 0)
					if(matcher.end() == key.length()) // pattern matched key fully
						result.add(key);
			
		}
		
		return result;
	}
	
	/**
	 * Return an array of all strings corresponding to this properties keys which match a search pattern.
	 * 
	 * @param keyPattern
	 *          the search pattern. The pattern allows search string as "1.?.*.3" where "?" matches
	 *          one hierarchy level and "*" matches patterns on one or more levels. The valid
	 *          characters are defined by VALID_CHARACTERS.
	 * 
	 * @return Array of keys in no explicity order matching the search pattern.
	 */
	public String[] keyArray(final String keyPattern)
	{
		final Set<String> keys = keySet(keyPattern);
		final String[] result = new String[keys.size()];
		keys.toArray(result);
		
		return result;
	}
	
	/**
	 * Sort key array alphabetical with respect to column.
	 * 
	 * @param keys
	 *          the key array to be sorted
	 * @param column
	 *          the hierarchy level for sorting (0 top level, 1 second level, etc)
	 * @return
	 *          the sorted array
	 */
	public static String[] keySortAlpha(final String[] keys, int column)
	{
		final int c = column;
		
		// Sorts the given array in place and returns the same reference. A key with fewer than
		// column + 1 levels throws ArrayIndexOutOfBoundsException.
		Arrays.sort(keys, new Comparator<String>()
		{
			@Override
			public int compare(final String key1, final String key2)
			{
				final String s0 = StringUtils.split(key1, '.')[c];
				final String s1 = StringUtils.split(key2, '.')[c];
				
				return s0.compareTo(s1);
			}
		});
		
		return keys;
	}
	
	/**
	 * Sort key array parsing number characters up to separator in ascending order.
	 * This equals ordering of hierarchy levels.
	 * 
	 * @param keys
	 *          the key array to be sorted
	 * @param column
	 *          the hierarchy level for sorting (0 top level, 1 second level, etc)
	 * @return
	 *          the sorted array
	 */
	public static String[] keySortNum(final String[] keys, final int column)
	{
		final int c = column;

		Arrays.sort(keys, new Comparator<String>()
		{
			@Override
			public int compare(final String key1, final String key2)
			{
				// Levels are compared as numbers, so "10" sorts after "9"; a non-numeric level
				// throws NumberFormatException.
				final Long l0 = Long.valueOf(StringUtils.split(key1, '.')[c]);
				final Long l1 = Long.valueOf(StringUtils.split(key2, '.')[c]);

				return l0.compareTo(l1);
			}
		});

		return keys;
	}
	
	public static void main(final String[] args)
	{
		final Properties props = new Properties();
		
		props.put("1.25.3", "value_1_2_3");
		props.put("2.25.3", "value_1_2_3");
		props.put("3.25.3", "value_1_2_3");
		props.put("4.25.3", "value_1_2_3");
		props.put("5.25.3", "value_1_2_3");
		props.put("6.34.3", "value_1_3_3");
		
		props.put("1.4.3.1", "value_1_4_3_1");
		props.put("1.5.3.1", "value_1_5_3_1");
		props.put("1.4.3.2", "value_1_4_3_2");
		props.put("1.5.3.2", "value_1_5_3_2");
		
		props.put("2.2.3", "value_2_2_3");
		props.put("3.6.3", "value_3_3_3");
		
		props.put("2", "value_2");
		props.put("3", "value_3");
		
		System.out.println(StringUtils.replace(props.toString(), ",", ",\n"));
		
		final String[] result = props.keyArray("?.?.?");
		
		// Arrays.sort is stable, so sorting by level 1 and then level 0 orders keys by level 0
		// with ties ordered by level 1.
		final String[] sorted = keySortNum(keySortNum(result, 1), 0);
		
		for(int i = 0; i < sorted.length; i++)
			System.out.println(sorted[i]);
	}
	
}
