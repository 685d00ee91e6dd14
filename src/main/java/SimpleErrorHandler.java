/*
 * Reports each SAX parse problem on standard error as a severity tag followed by
 * USAX.getParseMessage's text for the exception, without rethrowing.
 */
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SimpleErrorHandler 設定エラー処理を
 * 行います。
 */
public class SimpleErrorHandler implements ErrorHandler
   {

    /**
     * エラーメッセージ
     */
    public void error( SAXParseException ex )
       {

        System.err.print( "[Error] " );
        System.err.println( USAX.getParseMessage( ex ) );
       }

    /**
     * 致命的なエラーのメッセージ
     */
    public void fatalError( SAXParseException ex )
       {

        // Even a fatal error is only printed; whether parsing goes on is left to the parser.
        System.err.print( "[Fatal Error] " );
        System.err.println( USAX.getParseMessage( ex ) );
       }

    /**
     * ワーニングメッセージ
     */
    public void warning( SAXParseException ex )
       {

        System.err.print( "[Warning] " );
        System.err.println( USAX.getParseMessage( ex ) );
       }
   }
