/*
 * Updates an XML settings file from command-line options. main loads the config.xml resource
 * beside this class into a DOM, and getNode copies each element's text into a Hashtable keyed by
 * element name. verifyArguments then overwrites entries from option/value pairs such as -proxy
 * host:port, -user, -pwd, -safe, -key and -br. updateConfiguration writes the table back into the
 * elements found by ID, prints the result and saves the document as UTF-8 to config.xml under the
 * ConfigPath system property.
 */
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.oro.text.perl.Perl5Util;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class JGConf {
	/**
	 * These names serve both as table keys, which getNode fills from element names, and as the IDs
	 * that updateConfiguration looks up, so the file's element names and ID values must match
	 * them.
	 */
	private static final String CONFFILE = "config.xml";
	private static final String CONFPATH = "ConfigPath";
	private static final String LICENSE_KEY = "licensekey";
	private static final String BROWSER = "browser";
	private static final String USEPROXY = "useproxy";
	private static final String SAFESEARCH = "safesearch";
	private static final String HOST = "host";
	private static final String PORT = "port";
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String YES = "yes";
	private static final String NO = "no";

	private static final String ARG_PROXY = "-proxy";
	private static final String ARG_USER = "-user";
	private static final String ARG_PWD = "-pwd";
	private static final String ARG_SAFE = "-safe";
	private static final String ARG_KEY = "-key";
	private static final String ARG_BR = "-br";

	Vector property = null;

	Vector value = null;

	/**
	 * Last element name entered by getNode; the recursive calls share it so that a text node knows
	 * which key to store under.
	 */
	String hashKey = null;

	public static void main(String[] args) {
		Document document = null;
		String configFilePath = null;
		if (args.length < 2) {
			System.out
					.println("引数を少なくとも２つ指定してください\n例） config -proxy 192.168.0.1:8080  プロキシーを利用する");
			System.exit(1);
		}
		Hashtable table = new Hashtable();

		JGConf conf = new JGConf();
		String configPath = System.getProperty(CONFPATH);
		// Reads the config.xml resource found on the class path beside this class, while the save
		// below goes under ConfigPath, so the two can be different files.
		document = conf.loadConfiguration(table);
		// loadConfiguration has already reported why the settings could not be read.
		if (document == null) {
			System.exit(1);
		}
		// Runs after loading, so each option given replaces the value read from the file.
		conf.verifyArguments(args, table);

		configFilePath = configPath + "/" + CONFFILE;

		conf.updateConfiguration(table, document, configFilePath);
	}

	public void verifyArguments(String[] args,
			Hashtable table) {
		String arg = null;
		for (int i = 0; i < args.length; i++) {
			arg = args[i];
			// every key must be followed by a value
			if (arg.startsWith("-")
					&& (i + 1 >= args.length || args[i + 1].startsWith("-"))) {
				System.out.println("キーの次には値を入力してください");
				System.exit(1);
			}
			// Unrecognised keys match no branch and are ignored, and their value then matches
			// nothing on the next pass.
			if (arg.equals(ARG_PROXY)) {
				String proxy = args[i + 1];
				// For "no" the index is not advanced; on the next pass "no" matches no option and
				// is passed over.
				if (proxy.equals(NO)) {
					table.put(USEPROXY, NO);
				} else {
					if (!checkIPAddress(proxy)) {
						System.out
								.println("正しくないIPアドレス、またはプロキシー指定です。「IPアドレス:ポート番号」としてください");
						System.exit(1);
					}
					if (!checkPortNo(proxy)) {
						System.out.println("正しくないポート番号です");
						System.exit(1);
					}
					int colon = proxy.indexOf(":");
					table.put(USEPROXY, YES);
					table.put(HOST, proxy.substring(0, colon));
					table.put(PORT,
							proxy.substring(colon + 1, proxy.length()));
					i++;
				}
			} else if (arg.equals(ARG_USER)) {
				table.put(ACCOUNT, args[i + 1]);
				i++;
			} else if (arg.equals(ARG_PWD)) {
				table.put(PASSWORD, args[i + 1]);
				i++;
			} else if (arg.equals(ARG_SAFE)) {
				String safe = args[i + 1];
				// Any other value falls back to yes, so "-safe maybe" enables safe search.
				if (safe.equals(YES) || safe.equals(NO)) {
					table.put(SAFESEARCH, safe);
				} else {
					table.put(SAFESEARCH, YES);
				}
				i++;
			} else if (arg.equals(ARG_KEY)) {
				table.put("licensekey", args[(i + 1)]);
				i++;
			} else if (arg.equals(ARG_BR)) {
				table.put(BROWSER, args[i + 1]);
				i++;
			}
		}
	}

	// accepts "a.b.c.d:port" when the address part has four dot-separated parts
	public boolean checkIPAddress(String address) {
		int colon = address.indexOf(":");
		// The shortest form "a.b.c.d" is seven characters, so the colon must sit at index 7 or
		// later; a missing colon gives -1 and also fails.
		if (colon < 7) {
			return false;
		}
		String ip = address.substring(0, colon);
		Vector parts = new Vector();
		Perl5Util perl = new Perl5Util();
		perl.split(parts, "!\\.!", ip);
		if (parts.size() != 4) {
			return false;
		}
		return true;
	}

	public boolean checkPortNo(String address) {
		int colon = address.indexOf(":");
		if (colon == -1) {
			return false;
		}
		try {
			// The port is whatever follows the first colon; any text parseInt accepts passes,
			// while "80x" throws and the method returns false.
			Integer.parseInt(address.substring(colon + 1, address.length()));

			return true;
		} catch (NumberFormatException e) {
		}

		return false;
	}

	public Document loadConfiguration(Hashtable table) {
		// Stays null when one of the caught exceptions is thrown, which main takes as the signal
		// to exit.
		Document document = null;
		try {
			document = buildWellFormedDocument(JGConf.class
					.getResource(CONFFILE));

			getNode(document.getDocumentElement(), table);
		} catch (ParserConfigurationException e) {
			System.err.println("ParserConfigurationException occured.");

			e.printStackTrace(System.err);
		} catch (IOException e) {
			System.err.println("I/O error occured.");

			e.printStackTrace(System.err);
		} catch (SAXException e) {
			System.err.println("SAXException occured.");

			e.printStackTrace(System.err);
		}
		return document;
	}

	public Document buildWellFormedDocument(URL url)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		// Only well-formedness is checked; there is no validation against a DTD or schema.
		factory.setValidating(false);

		DocumentBuilder builder = factory
				.newDocumentBuilder();
		builder.setErrorHandler(new SimpleErrorHandler());

		return builder.parse(url.toExternalForm());
	}

	// stores the text of each element in the table, keyed by the element name
	public void getNode(Node node, Hashtable table) {
		// Text starting with a newline is taken as indentation. The value goes to the last element
		// name entered, so a repeated name keeps the later value.
		if (node.getNodeType() == Node.TEXT_NODE) {
			if (!node.getNodeValue().startsWith("\n"))
				table.put(this.hashKey, node.getNodeValue());
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			this.hashKey = node.getNodeName();
			for (Node child = node.getFirstChild(); child != null; child = child
					.getNextSibling())
				getNode(child, table);
		}
	}

	public void updateConfiguration(Hashtable table,
			Document document, String path) {
		// For each of the eight IDs, the element's first child text is replaced when it differs
		// from the table value; each element must exist and have a first child, or the chained
		// calls fail with a NullPointerException.
		if (!document.getElementById(HOST).getFirstChild()
				.getNodeValue()
				.equals(table.get(HOST)))
			document.getElementById(HOST).getFirstChild()
					.setNodeValue((String) table.get(HOST));
		if (!document.getElementById(PORT).getFirstChild()
				.getNodeValue()
				.equals(table.get(PORT)))
			document.getElementById(PORT).getFirstChild()
					.setNodeValue((String) table.get(PORT));
		if (!document.getElementById(ACCOUNT).getFirstChild()
				.getNodeValue()
				.equals(table.get(ACCOUNT)))
			document.getElementById(ACCOUNT).getFirstChild()
					.setNodeValue((String) table.get(ACCOUNT));
		if (!document.getElementById(PASSWORD).getFirstChild()
				.getNodeValue()
				.equals(table.get(PASSWORD)))
			document.getElementById(PASSWORD).getFirstChild()
					.setNodeValue((String) table.get(PASSWORD));
		if (!document.getElementById(USEPROXY).getFirstChild()
				.getNodeValue()
				.equals(table.get(USEPROXY)))
			document.getElementById(USEPROXY).getFirstChild()
					.setNodeValue((String) table.get(USEPROXY));
		if (!document.getElementById(SAFESEARCH).getFirstChild()
				.getNodeValue()
				.equals(table.get(SAFESEARCH)))
			document.getElementById(SAFESEARCH).getFirstChild()
					.setNodeValue((String) table.get(SAFESEARCH));

		if (!document.getElementById("licensekey").getFirstChild()
				.getNodeValue()
				.equals((String) table.get(LICENSE_KEY)))
			document.getElementById("licensekey").getFirstChild()
					.setNodeValue((String) table.get(LICENSE_KEY));

		if (!document.getElementById(BROWSER).getFirstChild()
				.getNodeValue()
				.equals(table.get(BROWSER)))
			document.getElementById(BROWSER).getFirstChild()
					.setNodeValue((String) table.get(BROWSER));

		// Values are read back from the document, so the output shows the merged settings that are
		// about to be saved.
		System.out.println("プロキシーアドレス = "
				+ document.getElementById(HOST).getFirstChild()
						.getNodeValue());
		System.out.println("プロキシーポート = "
				+ document.getElementById(PORT).getFirstChild()
						.getNodeValue());
		System.out.println("ユーザアカウント = "
				+ document.getElementById(ACCOUNT).getFirstChild()
						.getNodeValue());
		System.out.println("パスワード = "
				+ document.getElementById(PASSWORD).getFirstChild()
						.getNodeValue());
		System.out.println("プロキシー使用 = "
				+ document.getElementById(USEPROXY).getFirstChild()
						.getNodeValue());

		System.out.println("セーフサーチ使用 = "
				+ document.getElementById(SAFESEARCH).getFirstChild()
						.getNodeValue());

		System.out.println("ライセンスキー = "
				+ document.getElementById(LICENSE_KEY).getFirstChild()
						.getNodeValue());

		System.out.println("ブラウザー = "
				+ document.getElementById(BROWSER).getFirstChild()
						.getNodeValue());
		try {
			// The document is serialised to UTF-8 text and written to the path built in main; a
			// write failure ends the program with status 1.
			UFile.createFile(path,
					UXMLGen.generateXMLText(document, "UTF-8"), "UTF-8");
		} catch (IOException e) {
			System.out.println("IO error during save file");
			System.exit(1);
		}
	}
}
