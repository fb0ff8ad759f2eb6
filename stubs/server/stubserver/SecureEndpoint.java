package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server's https side: an HTTPS endpoint with a key that the JDK's keytool makes for
 * api.example on first use, and an https proxy on 127.0.0.1 that answers CONNECT and pipes the
 * bytes to it. useAsProxy points the JVM's https proxy at it and trusts the key.
 */
class SecureEndpoint {
	static final File KEYSTORE = new File("target/stub-server.p12");
	static final String PASSWORD = "changeit";

	private final HttpsServer https;
	private final ServerSocket proxy;

	SecureEndpoint(HttpHandler handler) throws Exception {
		if (!KEYSTORE.isFile()) {
			KEYSTORE.getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.example", "-ext", "SAN=dns:api.example", "-storetype", "PKCS12",
					"-keystore", KEYSTORE.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		https.createContext("/", handler);
		https.start();
		proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!proxy.isClosed()) {
				try {
					final Socket client = proxy.accept();
					daemon(() -> tunnel(client));
				} catch (IOException closed) {
					return;
				}
			}
		});
	}

	void useAsProxy() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	void stop() throws IOException {
		proxy.close();
		https.stop(0);
	}

	/** Reads the CONNECT request, answers it and pipes both ways to the HTTPS endpoint. */
	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			int last4 = 0;
			while (last4 != 0x0d0a0d0a) {
				int b = in.read();
				if (b < 0) {
					client.close();
					return;
				}
				last4 = (last4 << 8) | b;
			}
			final Socket upstream = new Socket("127.0.0.1", https.getAddress().getPort());
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			daemon(() -> pipe(upstream, client));
			pipe(client, upstream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				out.flush();
			}
		} catch (IOException ended) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}
}
