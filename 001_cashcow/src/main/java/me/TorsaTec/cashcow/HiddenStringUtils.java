package me.TorsaTec.cashcow;

public class HiddenStringUtils {
	/**
	 * Each character becomes four hex digits, each digit a colour code, which a client shows as
	 * nothing. Visible names never hold the start and end sequences, and hex digits never hold k.
	 */
	private static final String START = "\u00a7r\u00a7k\u00a7r\u00a7k", END = "\u00a7k\u00a7r\u00a7k\u00a7r";
	
	public static String encodeString(String s) {
		StringBuilder hidden = new StringBuilder(START);
		for(char c : s.toCharArray()) {
			for(char digit : String.format("%04x", (int) c).toCharArray()) hidden.append('\u00a7').append(digit);
		}
		return hidden.append(END).toString();
	}
	
	public static boolean hasHiddenString(String s) {
		int start = s.indexOf(START);
		return start != -1 && s.indexOf(END, start+START.length()) != -1;
	}
	
	public static String extractHiddenString(String s) {
		int start = s.indexOf(START)+START.length();
		String digits = s.substring(start, s.indexOf(END, start)).replace("\u00a7", "");
		StringBuilder plain = new StringBuilder();
		for(int i = 0; i+4<=digits.length(); i += 4) plain.append((char) Integer.parseInt(digits.substring(i, i+4), 16));
		return plain.toString();
	}
}
