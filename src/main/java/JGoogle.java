/*
 * Runs an interactive console over standard input and output that sends searches, cached-page
 * requests and spelling requests through one shared QueryBean. main calls init, which picks the
 * message bundle from user.language and opens the reader and writer, then readCommand, which
 * splits each line into words for verify. verify either toggles the bean's mode, language filter
 * or saving after a + or - token, or joins the words into a query for doSearch, which hands off to
 * doGetCache or doSpellCheck by mode. Search results are browsed one entry at a time, with
 * navigation keys read from the same reader.
 */
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;
import com.google.soap.search.GoogleSearchResultElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.text.ChangedCharSetException;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Jgoogleコンソールクラス
 */
public class JGoogle {
    /**
     * Query Bean
     */
    private QueryBean bean               = new QueryBean();
    /**
     * 日本語リソース
     */
    private ResourceBundle resource_ja;
    /**
     * 英語リソース
     */
    private ResourceBundle resource_en;
    /**
     * リソース
     */
    private ResourceBundle resource;
    /**
     * language
     */
    private String language;
    /**
     * バッファリング I/O
     */
    private BufferedReader reader;
    /**
     * 行単位出力
     */
    private PrintWriter writer;
    /*
     * file output
     */
    private BufferedWriter fileWriter;
    /**
     * 正規表現
     */
    private Perl5Util perl5;
    /**
     * 文字コードとJavaの文字コードの相互変換テーブル
     */
    private Hashtable encodeTable        = new Hashtable();

    // public final static String
    /**
     * 検索モード
     */
    public final static String QUERY     = "doSearch";
    /**
     * キャッシュモード
     */
    public final static String CACHE     = "doGetCache";
    /**
     * スペルサジェッション・モード
     */
    public final static String SPELL     = "doSpellCheck";

    // public final static String
    /**
     * コンソールのバナー
     */
    public final static String BANNER    = "jGoogle Command Line Interface version 1.10.00";
    /**
     * プロンプト
     */
    public final static String PROMPT    = "[jGoogle] ";
    /**
     * プラス記号
     */
    public final static String PLUS      = "+";
    /**
     * マイナス記号
     */
    public final static String MINUS     = "-";
    /**
     * 日本語を表す言語制限コード
     */
    public final static String LANG_JA   = "lang_ja";
    /**
     * 英語を表す言語制限コード
     */
    public final static String LANG_EN   = "lang_en";

    /**
     * Java UTF-8 code
     */
    public final static String UTF8      = "UTF8";
    /**
     * ISO 8859-1
     */
    public final static String LATIN1    = "ISO8859_1";

    /**
     * 検索モード ・ショートコマンド
     */
    public final static String QUERY_MODE_S = "q";
    /**
     * 検索モード ・ロングコマンド
     */
    public final static String QUERY_MODE   = "query";
    /**
     * キャッシュモード ・ショートコマンド 
     */
    public final static String CACHE_MODE_S = "c";
    /**
     * キャッシュモード ・ロングコマンド
     */
    public final static String CACHE_MODE   = "cache";
    /**
     * スペルモード ・ショートコマンド 
     */
    public final static String SPELL_MODE_S = "s";
    /**
     * スペルモード ・ロングコマンド
     */
    public final static String SPELL_MODE   = "spell";
    /**
     * 日本語フィルタ・ショートコマンド 
     */
    public final static String JA_S         = "ja";
    /**
     * 日本語フィルタ・ロングコマンド
     */
    public final static String JA           = "japanese";
    /**
     * 英語フィルタ・ショートコマンド 
     */
    public final static String EN_S         = "en";
    /**
     * 英語フィルタ・ロングコマンド
     */
    public final static String EN           = "english";
    /**
     * ファイル保存・ショートコマンド 
     */
    public final static String WRITE_S      = "w";
    /**
     * ファイル保存・ロングコマンド 
     */
    public final static String WRITE        = "write";
    /**
     * 終了・ショートコマンド 
     */
    public final static String EXIT_S       = "e";
    /**
     * 終了・ロングコマンド 
     */
    public final static String EXIT         = "exit";
    /**
     * ヘルプ・ショートコマンド 
     */
    public final static String HELP_S       = "?";
    /**
     * ヘルプ・ロングコマンド 
     */
    public final static String HELP         = "help";
    /**
     * 構成情報表示コマンド 
     */
    public final static String SHOW         = "show";

    /**
     * コンストラクタ
     */
    public JGoogle() {
        // Prepare the encoding table
        encodeTable.put(  "us-ascii",  "ASCII"   );
        // Keys are lowercase charset names as pages declare them, values are Java encoding names;
        // doGetCache lowercases the declared name before lookup, so only lowercase keys can match.
        encodeTable.put(  "utf-8",     UTF8    );
        encodeTable.put(  "iso-8859-1",LATIN1 );
        encodeTable.put(  "euc-jp",    "EUC_JP"    );
        encodeTable.put(  "iso-2022-jp", "ISO2022JP" );
        encodeTable.put(  "shift_jis",    "MS932"  );
        encodeTable.put(  "x-sjis",    "SJIS"      ); 
        encodeTable.put(  "x-euc-jp",    "EUC_JP"      ); 
    }

    /**
     * 初期化
     */
    public void init() {

        // prepare messages.
        resource_ja = ResourceBundle.getBundle( "jgoogle", new Locale("ja","") );
        resource_en = ResourceBundle.getBundle( "jgoogle", new Locale("en","") );
        // The JVM's user.language replaces the bean's default of ja, and it drives both the bundle
        // choice and which language filter command and status line apply.
        bean.setLanguage(System.getProperty( "user.language" ));

        if( bean.getLanguage().equals("ja") ) {
            resource = resource_ja;
        }
        else {
            // Any language other than ja, not only en, gets the English messages.
            resource = resource_en;
        }

        // open standard input stream.
        reader = new BufferedReader( new InputStreamReader( System.in ) );
        // open standard output stream.
        writer = new PrintWriter( new BufferedWriter( new OutputStreamWriter( System.out ) ) );

        // Initial restriction only; doSearch and the bean's search methods set it again from the
        // current flags before each request.
        bean.getSearch().setLanguageRestricts( LANG_JA );

        perl5 = new Perl5Util();

        // prepare banner
        writer.println( BANNER );
        // The prompt is printed without a newline and flushed so it shows before the first
        // readLine blocks.
        writer.print( PROMPT );
        writer.flush();
    }

    /**
     * プロンプト入力の読み込み
     */
    public void readCommand() {

        String  line = null;

        try {

            do {
                // A null line means end of input and ends the loop, which returns to main.
                line = reader.readLine();

                if ( line != null ) {

                    Vector v = new Vector();

                    // Perl5Util.split without a pattern splits on whitespace, so the words arrive
                    // as separate String tokens in v.
                    perl5.split(v, line);

                    // Empty lines skip verify and only reprint the prompt; verify's own empty
                    // check covers a line that splits into no tokens.
                    if ( line != null && line.length() != 0 ) {

                        verify( v );

                    }
                    writer.print( PROMPT );
                    writer.flush();
                }

            } while( line != null );

        } catch( IOException e ) {
            // An I/O error ends the command loop after this message, so main returns.
            System.err.println( "readCommand(): I/O error occured." );
        }
    }

    /**
     * プロンプトから得られた文字列を解析実行します。
     */
    public void verify( Collection c ) {

        // parameter marks a settings line (first token + or -); switch_on holds which of the two
        // was given.
        boolean parameter = false;
        boolean switch_on = false;

        Iterator it = c.iterator();

        StringBuffer query = new StringBuffer();

        // No tokens at all are treated like the show command.
        if ( !(it.hasNext()) ) {
            // 次の文字列がない場合。
            // スイッチ設定の表示

            showStatus();
            return;
        }

        // Only the first token is lowercased and checked against commands, so a query whose first
        // word is a command name such as help runs that command instead of searching.
        String cmd = ((String) it.next()).toLowerCase();

        if (cmd.equals( SHOW) ) {
            showStatus();
            return;
        }
        else if ( cmd.equals( HELP) ) {
            showHelp();
            return;
        }
        else if ( cmd.equals( HELP_S) ) {
            showHelp();
            return;
        }
        else if ( cmd.equals( EXIT_S ) || cmd.equals( EXIT )  ) {
            // System.exit ends the JVM here, so the flush before it is what gets the farewell text
            // out of the buffered writer.
            writer.println( resource.getString( "bye" ) );
            writer.flush();
            System.exit(0);
        }
        else if ( cmd.equals( PLUS ) ) {
            // + は ON を意味する。
            parameter = true;
            // A lone + or - with nothing after it changes nothing and prints nothing, because the
            // loop below has no tokens and no search follows.
            switch_on = true;
        }
        else if ( cmd.equals( MINUS ) ) {
            // - は OFF を意味する。
            parameter = true;
            switch_on = false;
        }
        else {
            // + でも - でもない場合は、
            // 最初の次のときに、検索文字列と判断する。
            query.append( cmd + " " );
        }

        //
        // ここまで来て、パラメータが true ならば、
        // スイッチの設定を行う。
        //
        String str = null;
        while( it.hasNext() ) {

            str = (String) it.next();
   
            // On a settings line each remaining token is matched independently, so + ja w turns on
            // both the Japanese filter and saving, printing the status after each; tokens that
            // match no switch are ignored.
            if( parameter == true ) {
                
                str = str.toLowerCase();

                if ( str.equals( SPELL_MODE_S ) || str.equals( SPELL_MODE ) ) {
                    if( switch_on == true ) {
                        bean.setExecMode( SPELL );
                    }
                    else {
                        // - spell and - cache both fall back to search mode rather than to
                        // whatever mode was in force before.
                        bean.setExecMode( QUERY );
                    }
                    showStatus();
                }
                if ( str.equals( CACHE_MODE_S ) || str.equals( CACHE_MODE ) ) {
                    if( switch_on == true ){
                        bean.setExecMode( CACHE );
                    }
                    else {
                        bean.setExecMode( QUERY );
                    }
                    showStatus();
                }
                if ( str.equals( QUERY_MODE_S ) || str.equals( QUERY_MODE ) ) {
                    bean.setExecMode( QUERY );
                    showStatus();
                }

                // The language filter switch is recognised only for the bean's own language: ja
                // accepts ja or japanese, en accepts en or english, and any other language accepts
                // neither.
                if ( bean.getLanguage().equals("ja") ) {
                    if ( str.equals(  JA_S ) || str.equals( JA )  ) {
                        if( switch_on == true ){
                            bean.setJapanese( true );
                        }
                        else {
                            bean.setJapanese( false );
                        }
                        showStatus();
                    }
                }
                else if ( bean.getLanguage().equals("en") ) {
                    if ( str.equals(  EN_S ) || str.equals( EN )  ) {
                        if( switch_on == true ){
                            bean.setEnglish( true );
                        }
                        else {
                            bean.setEnglish( false );
                        }
                        showStatus();
                    }
                }

                if ( str.equals( WRITE_S ) || str.equals( WRITE ) ) {
                    if( switch_on == true ){
                        bean.setSaveResult( true );
                    }
                    else {
                        bean.setSaveResult( false );
                    }
                    showStatus();
                }
            }
            else {
                // Query words are joined with single spaces and the trailing one is trimmed before
                // the search; the line Java  SOAP API becomes java SOAP API, since only the first
                // word was lowercased.
                query.append( str + " " );
            }
        }

        if( parameter == false ) {
            doSearch( query.toString().trim() );
        }
    }

    /**
     * プロンプト出力
     */
    public void showStatus() {

        writer.println( resource.getString( "status" ) );

        writer.print( resource.getString( "mode_name" ) );

        if ( bean.getExecMode().equals( QUERY ) ) {
            writer.println( resource.getString( "querymode" ) );
        }
        else if ( bean.getExecMode().equals( CACHE ) ) {
            writer.println( resource.getString( "cachemode" ) );
        }
        else if ( bean.getExecMode().equals( SPELL ) ) {
            writer.println( resource.getString( "spellmode" ) );
        }

        writer.print( resource.getString( "mode_lang" ) );

        // Only ja shows the Japanese filter; every other language, not only en, shows the English
        // flag.
        if ( bean.getLanguage().equals("ja") ) {

            if( bean.isJapanese() ) {
                writer.println( resource.getString( "jamode" ) );
            }
            else {
                writer.println( resource.getString( "no_jamode" ) );
            }

        }
        else {

            if( bean.isEnglish() ) {
                writer.println( resource.getString( "enmode" ) );
            }
            else {
                writer.println( resource.getString( "no_enmode" ) );
            }

        }

        writer.print( resource.getString( "mode_safe" ) );

        // Safe search comes from the configuration table through the bean; verify has no switch
        // that changes it.
        if( bean.isSafeSearch() ) {
            writer.println( resource.getString( "safemode" ) );
        }
        else {
            writer.println( resource.getString( "unsafemode" ) );
        }

        writer.print( resource.getString( "mode_write" ) );

        if( bean.isSaveResult() ) {
            writer.println( resource.getString( "doWrite" ) );
        }
        else {
            writer.println( resource.getString( "dontWrite" ) );
        }

        writer.flush();
    }

    public void showHelp() {
        writer.println( resource.getString( "help" ) );
        writer.flush();
    }

    /**
     * 検索実行
     */
    public void doSearch( String str ) {

        GoogleSearchResultElement[] el  = null;

        // 現在表示中の結果の番号（1始まり）
        int page    = 1;

        // The query is stored on the search object in every mode, but cache and spell requests
        // pass str directly instead of reading it back.
        bean.getSearch().setQueryString( str );

        // Sets the language restriction from the current flags; bean.doSearch and doGetCachedPage
        // repeat the same choice, so both paths agree.
        if( bean.getLanguage().equals("ja") ) {

            if( bean.isJapanese() ) {
                bean.getSearch().setLanguageRestricts( LANG_JA );
            }
            else {
                bean.getSearch().setLanguageRestricts( "" );
            }

        }
        else {

            if( bean.isEnglish() ) {
                bean.getSearch().setLanguageRestricts( LANG_EN );
            }
            else {
                bean.getSearch().setLanguageRestricts( "" );
            }

        }

        //
        // キャッシュモードの場合は以下の処理を
        // 全て飛ばす。
        //
        if ( bean.getExecMode().equals( CACHE ) ) {
            doGetCache( str );
            return;
        }

        //
        // スペルモードの場合は以下の処理を
        // 全て飛ばす。
        //
        if ( bean.getExecMode().equals( SPELL ) ) {
            doSpellCheck( str );
            return;
        }

        try {
            // 検索実行
            writer.print( resource.getString( "searching" ) );
            writer.flush();
            // Start index 1 asks for the first batch; the bean converts it to the zero-based start
            // the request takes.
            bean.doSearch(1);
        }
        catch( GoogleSearchFault e ) {
            System.err.println( "search failed." );
            e.printStackTrace();
        }

        el = bean.getElements();

        // １０件取得毎のループ。
        // 次、前を繰り返す場合のみ、この部分を繰り返す。

        if ( el == null || el.length == 0 ) {
            // No elements, null or an empty array, prints the not-found message and returns before
            // the paging dialog.
            writer.println("");
            writer.println( resource.getString( "nothing" ) );
            writer.flush();
            return;
        }

        // Each pass of this outer loop prints one entry, el[page - 1], then reads navigation keys
        // until one of them moves the page, fetches a new batch, or ends browsing.
        do {

            StringBuffer buf = new StringBuffer( resource.getString( "current" ) + " " );
            // page is the 1-based position within the current batch, so the shown number is the
            // batch start plus page minus one; a batch starting at 11 showing page 3 prints 13.
            buf.append( bean.getStart() + page - 1 );
            buf.append( " / " );
            buf.append( resource.getString( "estimate" ) );
            buf.append( bean.getHitCount() );
            buf.append( resource.getString( "count" ) );

            writer.println("");
            writer.print( resource.getString( "title" ) + " " );
            // The non-greedy pattern deletes each tag, optional slashes included, from < to the
            // nearest >; <b>Java</b> SOAP becomes Java SOAP.
            String title = perl5.substitute("s!</*.*?>!!g", el[page - 1].getTitle() );
            writer.println( title );

            writer.print( resource.getString( "snippet" ) + " " );
            String snippet = perl5.substitute("s!</*.*?>!!g", el[page - 1].getSnippet() );
            writer.println( snippet );

            writer.print( resource.getString( "summary" ) + " " );
            String summary = perl5.substitute("s!</*.*?>!!g", el[page - 1].getSummary() );
            writer.println( summary );
            writer.print( resource.getString( "url" ) + " " );
            writer.println( el[page - 1].getURL() );
            writer.println( buf.toString() + "\n" );

            writer.flush();

            boolean exit = false;

            showConfirmMessage( page );

            try {

                String line = null;

                do {

                    // Navigation keys come from the same reader as console commands; only the
                    // first character counts, case-insensitively, so next works like n.
                    line = reader.readLine();

                    if( line != null ) {

                        String ch = null;

                        if ( line != null && line.length() != 0 ) {

                            ch = line.substring(  0, 1 ).toLowerCase();

                            if ( ch.equals( "p" ) ) {

                                // On the first entry of a batch, p either loads the previous ten
                                // or, at the first batch, just reprompts.
                                if ( page == 1 ) {

                                    //
                                    // 前の結果が必用かどうかを確認。
                                    // パージ10の場合で、10以上の結果が
                                    // 存在する時は、1個前の結果を取得する。
                                    //

                                    if ( bean.getStart() > 10 ) {

                                        //
                                        // 前のページを取得。その後、
                                        // ページングのページ数を最大の
                                        // ものにする。
                                        //

                                        try {
                                            // Going back ten from a batch start of 11 requests
                                            // start 1; page is then set to 10, the last entry of a
                                            // full batch.
                                            bean.doSearch( bean.getStart() - 10 );
                                        }
                                        catch( GoogleSearchFault e ) {
                                            // break leaves the key loop; since bean.doSearch only
                                            // replaces its stored reply after a response, el and
                                            // page are unchanged and the same entry is shown
                                            // again.
                                            System.err.println( "doSearch(): I/O error occured." );
                                            break;
                                        }

                                        el   = bean.getElements();
                                        page = 10;
                                        break;

                                    }
                                    else {
                                        //
                                        // 1ページ目の時は、次の処理をしない。
                                        showConfirmMessage( page );
                                        // continue jumps to the loop condition, which holds
                                        // because line is not null, so the next key is read.
                                        continue;
                                    }

                                }
                                --page;
                                break;
                            }
                            else if ( ch.equals( "n" ) ) {

                                // At the last entry of the batch, n fetches the next ten if the
                                // batch end is below the estimated total.
                                if ( page == bean.getElementsLength() ) {

                                    //
                                    // 継続して検索が必用かどうかを確認。
                                    // パージ10の場合で、10以上の結果が
                                    // 存在する時は、継続して別検索を発行する。
                                    //

                                    if ( bean.getEnd() < bean.getHitCount() ) {
                                        //
                                        // 次のページを取得。その後、
                                        // ページングのページ数を１ページ目
                                        // にする。
                                        //

                                        GoogleSearchResult shown = bean.getResult();
                                        // shown keeps the current reply so it can be restored if
                                        // the next batch comes back empty.
                                        try {
                                            bean.doSearch( bean.getStart() + 10 );
                                        }
                                        catch( GoogleSearchFault e ) {
                                            System.err.println( "doSearch(): I/O error occured." );
                                            break;
                                        }

                                        // The estimate can exceed the results there are. An empty
                                        // batch leaves the shown one in place.
                                        if ( bean.getElementsLength() == 0 ) {
                                            // Restoring result, elements and length puts start,
                                            // end and hit count back too, since the bean reads
                                            // them from result; page stays on the last entry.
                                            bean.setResult( shown );
                                            bean.setElements( el );
                                            bean.setElementsLength( el.length );
                                            showConfirmMessage( page );
                                            continue;
                                        }

                                        el   = bean.getElements();
                                        page = 1;
                                        break;

                                    }
                                    else {
                                        // 番兵ページの時は、次の処理をしない。
                                        showConfirmMessage( page );
                                        // At the end of the results n is ignored and the prompt
                                        // repeats.
                                        continue;
                                    }

                                }
                                ++page;
                                break;
                            }
                            else if ( ch.equals( "b" ) ) {
                                // b opens the current entry's URL and stays on the same entry,
                                // falling through to the prompt below.
                                launchBrowser( el[page - 1].getURL() );
                            }
                            else if ( ch.equals( "q" ) ) {
                                // q sets exit so the outer loop also ends after the key loop
                                // breaks.
                                exit = true;
                                writer.println("");
                                break;
                            }

                            showConfirmMessage( page );
                        }
                        else {
                            showConfirmMessage( page );
                        }
                    }

                } while( line != null );

                // 入力の終端に達した場合も終了する。
                if( exit || line == null ) {
                    // The outer loop ends on q or end of input; any other break out of the key
                    // loop redraws the entry at the current page.
                    break;
                }

            }
            catch( IOException e ) {
                // After an I/O error the outer loop runs again, redrawing the same entry.
                System.err.println( "doSearch(): I/O error occured." );
            }

        } while ( true );

    }

    /**
     * メッセージの表示
     */
    public void showConfirmMessage( int page ) {

        // getStart() + page == 2 only when the batch starts at 1 and page is 1, the very first
        // result, which gets dialog1.
        if( bean.getStart() + page == 2 ) {
            writer.print( resource.getString( "dialog1" ) );
        }
        else if ( bean.getEnd() >= bean.getHitCount() ) {
            writer.print( resource.getString( "dialog3" ) );
        } 
        else {
            writer.print( resource.getString( "dialog2" ) );
        }

        writer.flush();
    }

    /**
     * ブラウザ起動
     */
    public void launchBrowser( String url ) {
        // Java 仮想マシンのインスタンス
        Runtime rt = Runtime.getRuntime();
        // batchファイル名などの値を格納
        String[] args = new String[2];
        // 別プロセスで実行するプログラムの指定
        args[0] = bean.getBrowser();
        // プログラムへの引数の指定
        args[1] = url;
        
        // The array form of exec passes the configured browser command and the URL as separate
        // arguments, so the URL is not split on spaces; the started process is not waited for.
        try {
            // 別プロセスでプログラムの実行
            rt.exec(args);
        } catch (java.io.IOException e) {
            System.err.println("IO Exception occured!");
            e.printStackTrace();
        }
    }

    /**
     * キャッシュ取得の実行
     */
    public void doGetCache( String str ) {

        byte[]  cache   = null;

        // A page that declares no charset is taken as UTF-8, which lowercases to a table key.
        String  charset = "UTF-8";

        // parser and callback are declared here so the ChangedCharSetException handler can reuse
        // them for the second pass.
        HTMLEditorKit.Parser        parser   = null;
        HTMLEditorKit.ParserCallback callback = null;

        try {
            // 検索実行
            writer.print( resource.getString( "searching" ) );
            writer.flush();

            // A fault leaves cache null, which is handled as nothing found below.
            cache = bean.doGetCachedPage( str );
        }
        catch( GoogleSearchFault e ) {
            System.err.println( "doGetCache(): GoogleSearchFault occured." );
        }

        if( cache == null || cache.length == 0 ) {
            writer.println("");
            writer.println( resource.getString( "nothing" ) );
            writer.flush();
        }
        else {

            try {

                // ParserGetter exposes HTMLEditorKit's protected getParser, giving the Swing HTML
                // parser.
                parser   = new ParserGetter().getParser();
                // The callback writes to its own writer on standard output, separate from the
                // console's buffered writer.
                callback = new LineBreakingTagStripper( new OutputStreamWriter( System.out ) );
                // The first pass decodes the bytes with the platform default charset and passes
                // false for ignoreCharSet, so a meta tag declaring a charset makes the parser
                // throw ChangedCharSetException.
                parser.parse( new StringReader( new String( cache ) ), callback, false );

                writer.println("");
                writer.flush();

            }
            catch ( ChangedCharSetException e ) {

                // The text after charset=, matched without regard to case, becomes the charset;
                // for a spec of text/html; charset=Shift_JIS that is Shift_JIS, which the table
                // maps to MS932.
                perl5.match("!charset=!i",e.getCharSetSpec());
                charset = perl5.postMatch();

                try {

                    BufferedReader in = null;

                    // 見つかった文字コードを Java の文字コードへ変換
                    String encoding = (String)encodeTable.get( charset.toLowerCase() );

                    // Charsets missing from the table fall back to the platform default decoder.
                    if( encoding == null ) {
                        in = new BufferedReader( new InputStreamReader( new ByteArrayInputStream( cache ) ) );
                    }
                    else {
                        in = new BufferedReader( new InputStreamReader( new ByteArrayInputStream( cache ), encoding ) );
                    }

                    // The second pass re-decodes the raw bytes and passes true so the charset
                    // declaration is ignored and no second exception is thrown.
                    parser.parse( in, callback, true );
                }
                catch( IOException ioe ) {
                    System.out.println("doGetCache(): I/O error occured");
                }

            }
            catch( IOException e ) {
                System.err.println( "doGetCache(): I/O error occured." );
            }
        }

        writer.println("");
        writer.flush();

        // Saving needs the write switch on and a non-empty page; it runs even if parsing failed.
        if( bean.isSaveResult() && cache != null && cache.length != 0 ) {

            // Dots, slashes, &, % and ? in the query become underscores: a.b/c?d is saved as
            // a_b_c_d.html in the working directory.
            String fileName = perl5.substitute( "s![\\./&%?]!_!g", str ) + ".html";

            try {
                fileWriter = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( fileName ) ) );

                // The bytes are decoded with the page's charset, which stays UTF-8 (mapped to
                // UTF8) when the page declared none; a charset missing from the table falls back
                // to ISO8859_1.
                String enc = (String)encodeTable.get( charset.toLowerCase() );

                if( enc == null ) {
                    enc = LATIN1;
                }

                fileWriter.write( new String( cache, enc ) );
                fileWriter.flush();
                fileWriter.close();
            }
            catch( FileNotFoundException fnf ) {
                System.err.println( "doGetCache(): File not found error occured." );
            }
            catch( IOException ioe ) {
                System.err.println( "doGetCache(): I/O error occured." );
            }

            fileWriter = null;
        }
    }

    /**
     * スペル・サジェッション
     */
    public void doSpellCheck( String str ) {

        String suggestion = null;

        try {
            // 検索実行
            writer.print( resource.getString( "searching" ) );
            writer.flush();

            // A fault leaves suggestion null, which prints the no-suggestion message just like an
            // empty reply.
            suggestion = bean.doSpellingSuggestion( str );
        }
        catch( GoogleSearchFault e ) {
            System.err.println( "doSpellCheck(): GoogleSearchFault occured." );
        }

        writer.println("");

        writer.print( resource.getString( "message1" ) + " " );

        if( suggestion == null || suggestion.length() == 0 ) {
            writer.println( resource.getString( "nosuggestion" ) );
        }
        else {
            writer.println( suggestion );
        }

        writer.flush();
    }

    /**
     * メイン
     */
    public static void main( String[] args ) {
        JGoogle console = new JGoogle();
        // init must run first: readCommand uses the reader, writer and Perl5Util that init
        // creates.
        console.init();
        console.readCommand();
    }
}
