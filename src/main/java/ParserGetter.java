import javax.swing.text.html.HTMLEditorKit;

/**
 * HTMLEditorKit の HTML パーサを取得するためのクラス
 */
public class ParserGetter extends HTMLEditorKit {
    public Parser getParser() {
        // Widens the protected getParser so JGoogle can use the parser.
        return super.getParser();
    }
}
