/*
 * Adds entry points that pick append or replace by a flag and forward to the inherited
 * StringCrossable defaults, which write into the shared CopiedStrings builder; copyAcross and
 * copyNormal are left for implementers to add their own processing.
 */
package copyString;

/**
 * {@link StringCrossable}
 */
public interface StringAcross extends StringCrossable {

	//以下は、上記の分岐やそれぞれのデータの加工などを定義すべき
	/**
	 * コピーの際に挟むデータを加工する<br>
	 * (たとえば、<code>copyAcross</code>の後ろに{@link CopiedStrings#setCollect(String, boolean)}などを追記する)
	 * */
	public void copyAcross();
	
	/**
	 * 挟まないコピーの際のデータを加工する<br>
	 * (たとえば、<code>copyNormal</code>の後ろに{@link CopiedStrings#setCollect(String, boolean)}などを追記する)
	 * */
	public void copyNormal();
	
	// 以下は、isCrossingで分岐するためのものに過ぎない
	
	/**
	 * collectに挟んでコピーする
	 * @param cs コピーする文字列を持つCopiedStrings
	 */
	default void crossedCopyEntry(CopiedStrings cs) {
		if(cs != null && cs instanceof CopiedStrings)
			entry(cs, true);
	}
	
	default void copyEntry(CopiedStrings cs) {
		if(cs != null && cs instanceof CopiedStrings)
			entry(cs, false);
	}
	
	@Override
	/**
	 * collectをcsの文字列で書き換える
	 * @param cs 書き換えに使う文字列を持つCopiedStrings
	 */
	default void delete(CopiedStrings cs) {
		if(cs != null && cs instanceof CopiedStrings)
			deleting(cs);
	}
	
	//private
	//以下は、isCrossingのみに従う(コピーの成否には影響しない)
	
	/*既存のメソッドをオーバーライドして分岐すれば良い*/
	
	private void entry(CopiedStrings cs, boolean isCrossing) {
		// Calls the interface's own default bodies through super, so an implementer overriding
		// crossedCopies or copies does not change what these entries do.
		if(isCrossing)
			StringCrossable.super.crossedCopies(cs);
		else
			StringCrossable.super.copies(cs);
	}
	
	private void deleting(CopiedStrings cs) {
		StringCrossable.super.delete(cs);
	}
	
}
