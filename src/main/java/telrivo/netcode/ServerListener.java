/*
 * Callback that the server's accept thread calls with each newly accepted connection.
 */
package telrivo.netcode;

public interface ServerListener {
	public void newConnection(Connection con);
}
