import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * ファイルのユーティリティ
 */
public class UFile {
	/**
	 * Writes the text to the file in the given encoding, replacing what it held.
	 */
	public static void createFile(String path, String text, String encoding)
			throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(path),
				encoding);
		try {
			out.write(text);
		} finally {
			out.close();
		}
	}
}
