/*
 * Default methods read the string last stored through setStrings, which is shared by all
 * CopiedStrings, and hand it to the static CopiedStrings methods to append, replace or rewrite the
 * collected text; a null argument does nothing.
 */
package copyString;

/**
 * <code>CopiedStrings</code>のcollectへコピー・書き換えを行う
 */
public interface StringCrossable {

	/**
	 * コピーの際に何かを挟んでコピーする(collectに追記する)
	 * @param cs コピーする文字列を持つCopiedStrings
	 */
	default void crossedCopies(CopiedStrings cs) {
		if(cs != null && cs instanceof CopiedStrings)
			across(cs.getACopied());
	}

	/**
	 * コピーする(collectを置き換える)
	 * @param cs コピーする文字列を持つCopiedStrings
	 */
	default void copies(CopiedStrings cs) {
		if(cs != null && cs instanceof CopiedStrings)
			copy(cs.getACopied());
	}

	/**
	 * collectをcsの文字列で書き換える
	 * @param cs 書き換えに使う文字列を持つCopiedStrings
	 */
	default void delete(CopiedStrings cs) {
		if(cs != null && cs instanceof CopiedStrings)
			deleting(cs.getACopied());
	}
	
	//private
	private void across(String str) {
		// True routes to appending, while copy below passes false to replace.
		CopiedStrings.setCollect(str, true);
	}

	private void copy(String str) {
		CopiedStrings.setCollect(str, false);
	}
	
	private void deleting(String str) {
		CopiedStrings.deleting(str);
	}

	
}
