// A stand-in for the applet host: it does what a browser or appletviewer does for Applet,
// since no applet host runs on Java 17. Run after the build:
// java -cp target/classes examples/AppletHost.java
import javax.swing.JFrame;

public class AppletHost {
	public static void main(String args[]) {
		// the host creates the applet, then calls init() and start()
		Applet applet = new Applet();
		applet.init();
		applet.start();
		
		// and shows it at the applet's size
		JFrame frame = new JFrame();
		frame.add(applet);
		// Closing the window ends the JVM, so stop() and destroy() are never called here.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Same size the desktop start is expected to have.
		frame.setSize(480, 385);
		frame.setVisible(true);
	}
}
