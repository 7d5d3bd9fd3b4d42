/*
 * Keeps one shared source string and one shared builder that copies replace or append to; all
 * fields are static, so every instance shares them, and each setCollect call prints the result.
 */
package copyString;

/**
 ** 複製するクラス<br>
 * 基本必要な方法しか取り入れていない<br>
 * 
 * */
public final class CopiedStrings {
	private static String str;
	private static StringBuilder collect = new StringBuilder(10);

	private static boolean autoln = false;
	
	/**
	 * インスタンスを生成すること
	 * */
	public static final CopiedStrings build() {
		return new CopiedStrings();
	}
	
	public CopiedStrings setStrings(String string) {
		str = string;
		return this;
	}
	
	String getACopied() {
		return str;
	}
	
	public static String getCollect() {
		return collect.toString();
	}
	
	public static void setautoln(boolean set) {
		autoln = set;
	}
	
	/**
	 * collectに貯める
	 * */
	static void setCollect(String string, boolean isCrossing) {
		try {
		// With autoln on, a newline goes only between entries: collect "a" plus "b" gives "a\nb",
		// while an empty collect takes "b" alone.
		if(isCrossing && autoln) {
			if(collect.length() == 0) {
				collect.append(string);
			} else {
				collect.append("\n" + string);
			}
		}
		else if(isCrossing && !autoln) {
			collect.append(string);
		}
		else {
			collect = new StringBuilder(string);
		}
		}finally {
			System.out.println("collect = " + getCollect());
		}
	}
	
	/**
	 * collectを書き換える
	 * */
	static void deleting(String string) {
		collect = new StringBuilder(string);
	}
	
}
