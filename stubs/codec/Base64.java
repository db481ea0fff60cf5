// Stand-in for the outside encoder codec.Base64, which no registry serves under this name (the
// served commons-codec Base64 returns bytes, not text). It hands the work on to java.util.Base64.
package codec;

public class Base64 {

	/** The bytes in standard Base64 text, without line breaks. */
	public String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
