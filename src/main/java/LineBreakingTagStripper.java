import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML のタグを除いたテキストを書き出すコールバック。流れを区切るタグの位置で改行します。
 */
public class LineBreakingTagStripper extends HTMLEditorKit.ParserCallback {
	private PrintWriter out;

	// true while the current line holds text, so that a run of breaking tags gives one break
	private boolean inLine = false;

	public LineBreakingTagStripper(Writer writer) {
		out = new PrintWriter(writer);
	}

	public void handleText(char[] data, int pos) {
		out.write(data);
		inLine = true;
	}

	public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		breakLine(t);
	}

	public void handleEndTag(HTML.Tag t, int pos) {
		breakLine(t);
	}

	public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		breakLine(t);
	}

	/**
	 * The parser calls this once when it ends, and never calls flush().
	 */
	public void handleEndOfLineString(String eol) {
		out.flush();
	}

	private void breakLine(HTML.Tag t) {
		if (t.breaksFlow() && inLine) {
			out.println();
			inLine = false;
		}
	}
}
