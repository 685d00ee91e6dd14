/*
 * Holds the console's search settings and the last search reply, and wraps the three requests made
 * through one GoogleSearch client. The constructor passes a table to JGConf.loadConfiguration and
 * copies proxy, license key and safe-search settings from it into the client; the configuration
 * getters read that table again on each call. doSearch stores the reply, its element array and
 * their count; the start, end and hit-count getters read straight from that stored reply, so they
 * need a doSearch or setResult first.
 */
import com.google.soap.search.GoogleSearch;
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;
import com.google.soap.search.GoogleSearchResultElement;

import java.util.Hashtable;

public class QueryBean {

    /**
     * Values equal JGoogle's QUERY, CACHE and SPELL, which keeps execMode comparable from both
     * classes.
     */
    public static final String QUERY        = "doSearch";
    public static final String CACHE        = "doGetCache";
    public static final String SPELL        = "doSpellCheck";

    /**
     * Keys into the configuration table; every value is cast to String when read.
     */
    private static final String USEPROXY    = "useproxy";
    private static final String SAFESEARCH  = "safesearch";
    private static final String HOST        = "host";
    private static final String PORT        = "port";
    private static final String ACCOUNT     = "account";
    private static final String PASSWORD    = "password";
    private static final String LICENSE_KEY = "licensekey";
    private static final String BROWSER     = "browser";

    // 言語切り替え用の変数。
    private String  language = "ja";
    /**
     * Starts in search mode; JGoogle's init overwrites language from user.language.
     */
    private String  execMode = QUERY;

    /**
     * Both filters start on; only the one matching language is consulted.
     */
    private boolean japanese = true;
    private boolean english  = true;
    private boolean saveResult = false;

    // 検索実行用のクラス。
    private GoogleSearch search = null;
    // 検索結果を受け取るクラス。
    private GoogleSearchResult result = null;

    // 最大１０件の検索結果が格納される。
    private GoogleSearchResultElement[] elements = null;

    // 検索結果に出力されている内容を取得するためのプロパティ。
    private int start       = 0;
    private int end         = 0;
    private int hitCount    = 0;

    // 今回取得した検索結果の件数。
    private int elementsLength = 0;

    // 設定情報をのせるHashTable
    private Hashtable hash = null;

    /**
     * <p>コンストラクター</p>
     */
    public QueryBean() {
        // The client and table must exist before the getters below run, since they read them.
        search = new GoogleSearch();
        hash   = new Hashtable();
        (new JGConf()).loadConfiguration( hash );

        // 
        // プロキシ使用設定の場合。
        //
        if( getUseProxy() ) {
            // Proxy settings are applied only when useproxy is exactly yes; getPort ends the JVM
            // if the configured port is not a number.
            search.setProxyHost( getHost() );
            search.setProxyPort( getPort() );
            search.setProxyUserName( getAccount() );
            search.setProxyPassword( getPassword() );
        }

        // 共通の設定。
        getSearch().setKey( (String) hash.get( LICENSE_KEY ) );
        // Set once here; the client keeps the key and safe-search flag for every later request.
        search.setSafeSearch( isSafeSearch() );
    }

    /**
     * <p>language プロパティの Getter</p>
     */
    public String getLanguage() {
        return language;
    }

    /**
     * <p>language プロパティの Setter</p>
     */
    public void setLanguage( String language ) {
        this.language = language;
    }

    /**
     * <p>execMode プロパティの Getter</p>
     */
    public String getExecMode() {
        return execMode;
    }

    /**
     * <p>execMode プロパティの Setter</p>
     */
    public void setExecMode( String execMode ) {
        // JGoogle passes its QUERY, CACHE or SPELL constants.
        this.execMode = execMode;
    }

    /**
     * <p>japanese プロパティの Getter</p>
     */
    public boolean isJapanese() {
        return japanese;
    }

    /**
     * <p>japanese プロパティの Setter</p>
     */
    public void setJapanese( boolean japanese ) {
        this.japanese = japanese;
    }

    /**
     * <p>english プロパティの Getter</p>
     */
    public boolean isEnglish() {
        return english;
    }

    /**
     * <p>english プロパティの Setter</p>
     */
    public void setEnglish( boolean english ) {
        this.english = english;
    }

    /**
     * <p>start の Getter。</p>
     */
    public int getStart() {
        // Reads from the stored reply rather than a field, so it follows setResult immediately;
        // JGoogle relies on this when it restores a shown batch.
        return result.getStartIndex();
    }

    /**
     * <p>start プロパティの Setter。</p>
     */
    public void setStart( int start ) {
        // Writes into the stored reply, so one must already be set.
        result.setStartIndex( start );
    }

    /**
     * <p>end プロパティの Getter。</p>
     */
    public int getEnd() {
        return result.getEndIndex();
    }

    /**
     * <p>end プロパティの Setter。</p>
     */
    public void setEnd( int end ) {
        result.setEndIndex( end );
    }

    /**
     * <p>hitCount プロパティの Getter。</p>
     */
    public int getHitCount() {
        return result.getEstimatedTotalResultsCount();
    }

    /**
     * <p>hitCount プロパティの Setter。</p>
     */
    public void setHitCount( int hitCount ) {
        result.setEstimatedTotalResultsCount( hitCount );
    }

    /**
     * <p>search プロパティの Getter。</p>
     */
    public GoogleSearch getSearch() {
        return search;
    }

    /**
     * <p>search プロパティの Setter。</p>
     */
    public void setSearch( GoogleSearch search ) {
        this.search = search;
    }

    /**
     * <p>result プロパティの Getter。</p>
     */
    public GoogleSearchResult getResult() {
        return result;
    }

    /**
     * <p>result プロパティの Setter。</p>
     */
    public void setResult( GoogleSearchResult result ) {
        this.result = result;
    }

    /**
     * <p>elements プロパティの Getter。</p>
     */
    public GoogleSearchResultElement[] getElements() {
        return elements;
    }

    /**
     * <p>elements プロパティの Setter。</p>
     */
    public void setElements( GoogleSearchResultElement[] elements ) {
        this.elements = elements;
    }

    /**
     * <p>elements.length の Getter</p>
     */
    public int getElementsLength() {
        return elementsLength;
    }

    /**
     * <p>elements.length の Setter</p>
     */
    public void setElementsLength( int elementsLength ) {
        // Kept separate from elements so JGoogle can restore it together with the array it
        // restores.
        this.elementsLength = elementsLength;
    }

    /**
     * <p>safeSearch の Getter</p>
     */
    public boolean isSafeSearch() {
        // Only the exact lowercase string yes enables it; any other value disables it.
        if( ((String)hash.get( SAFESEARCH ) ).equals( "yes" ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>safeSearch の Setter</p>
     */
    public void setSafeSearch() {
    }

    /**
     * <p>useProxy の Getter</p>
     */
    public boolean getUseProxy() {
        // Same exact yes rule as safe search.
        if( ((String)hash.get( USEPROXY )).equals( "yes" ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>useProxy の Setter</p>
     */
    public void setUseProxy() {
    }

    /**
     * <p>host の Getter</p>
     */
    public String getHost() {
        // Returns the table value as is, null when the key is absent.
        return ((String)hash.get( HOST ) );
    }

    /**
     * <p>host の Setter</p>
     */
    public void setHost() {
    }

    /**
     * <p>port の Getter</p>
     */
    public int getPort() {
        String value = ((String)hash.get( PORT ));
        int port = 0;
        try {
            // A missing or non-numeric port makes parseInt throw NumberFormatException, which
            // prints a message and exits with status 1.
            port = Integer.parseInt(value);
        } catch(NumberFormatException e) {
            System.out.println("number format error occured.");
            System.exit(1);
        }
        return port;
    }

    /**
     * <p>port の Setter</p>
     */
    public void setPort() {
    }

    /**
     * <p>account の Getter</p>
     */
    public String getAccount() {
        return ((String)hash.get( ACCOUNT ) );
    }

    /**
     * <p>account の Setter</p>
     */
    public void setAccount() {
    }

    /**
     * <p>password の Getter</p>
     */
    public String getPassword() {
        return ((String)hash.get( PASSWORD ) );
    }

    /**
     * <p>password の Setter</p>
     */
    public void setPassword() {
    }

    /**
     * <p>browser の Getter</p>
     */
    public String getBrowser() {
        // Launched by JGoogle.launchBrowser as the program name, with the URL as its only
        // argument.
        return ((String)hash.get( BROWSER ) );
    }

    /**
     * <p>browser の Setter</p>
     */
    public void setBrowser() {
    }

    /**
     * <p>saveResult の Getter</p>
     */
    public boolean isSaveResult() {
        return saveResult;
    }

    /**
     * <p>saveResult の Setter</p>
     */
    public void setSaveResult( boolean saveResult ) {
        this.saveResult = saveResult;
    }

    /**
     * <p>検索実行時に設定を付加するメソッド。</p>
     */
    public void doSearch( int num ) throws GoogleSearchFault {

        // Recomputed on every request so the current japanese or english flag applies; languages
        // other than ja use the english flag.
        if( getLanguage().equals("ja") ) {
            if( isJapanese() ) {
                getSearch().setLanguageRestricts( "lang_ja" );
            }
            else {
                getSearch().setLanguageRestricts( "" );
            }
        }
        else {
            if( isEnglish() ) {
                getSearch().setLanguageRestricts( "lang_en" );
            }
            else {
                getSearch().setLanguageRestricts( "" );
            }
        }

        // 検索実行
        getSearch().setStartResult( num-1 );
        // num is 1-based while setStartResult takes a zero-based offset, so doSearch(11) requests
        // from offset 10.
        setResult( getSearch().doSearch() );
        // The stored reply is replaced only after the request returns, so a fault leaves the
        // previous reply, elements and count in place.
        setElements( getResult().getResultElements() );

        // 今回の検索結果の解析用
        setStart( getResult().getStartIndex() );
        setEnd( getResult().getEndIndex() );
        setHitCount( getResult().getEstimatedTotalResultsCount() );

        // A reply without elements gives length 0, which JGoogle treats as an empty batch.
        setElementsLength( getElements() == null ? 0 : getElements().length );

    }

    /**
     * <p>キャッシュ取得時に設定を付加するメソッド。</p>
     */
    public byte[] doGetCachedPage( String str ) throws GoogleSearchFault {

        // Same language restriction rule as doSearch, applied before the cached-page request.
        if( getLanguage().equals("ja") ) {
            if( isJapanese() ) {
                getSearch().setLanguageRestricts( "lang_ja" );
            }
            else {
                getSearch().setLanguageRestricts( "" );
            }
        }
        else {
            if( isEnglish() ) {
                getSearch().setLanguageRestricts( "lang_en" );
            }
            else {
                getSearch().setLanguageRestricts( "" );
            }
        }

        // キャッシュ取得実行
        return getSearch().doGetCachedPage( str );
    }

    /**
     * <p>スペル・サジェッション 取得時に設定を付加するメソッド。</p>
     */
    public String doSpellingSuggestion( String str ) throws GoogleSearchFault {

        // No language restriction is set here; the client's reply is returned directly.
        return getSearch().doSpellingSuggestion( str );
    }
}
