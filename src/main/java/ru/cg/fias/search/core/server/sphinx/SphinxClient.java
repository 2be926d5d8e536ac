/*
 * Builds a searchd request from settings kept in the fields, sends it with a short header and
 * parses the reply into a SphinxResult. The setters only store values, and request serialises all
 * of them on every Query. So one client keeps its settings across queries, and filters added
 * through SetFilter or SetFilterRange accumulate in one buffer. answer and failed read the reply
 * strictly in the order it is laid out, so a misread length shifts every field after it.
 */
package ru.cg.fias.search.core.server.sphinx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Client of searchd's binary API (search command, version 0x119). Each query opens its own
 * connection. Query returns null on any failure and leaves the message in GetLastError.
 */
public class SphinxClient {

	/**
	 * Used both as the connect timeout and as the read timeout, so a server that stays silent
	 * longer makes Query fail with lastError set.
	 */
	private static final int TIMEOUT_MS = 30000;

	private String host = "localhost";
	private int port = 9312;
	private int offset = 0;
	private int limit = 20;
	private int maxMatches = 1000;
	private int mode = 0;
	private int sortMode = 0;
	private String sortClause = "";
	/**
	 * Empty means no weights are sent; the caller's array is stored by reference.
	 */
	private int[] weights = new int[0];
	/**
	 * Counts complete entries in filters; request sends this count before the raw bytes, so the
	 * two must stay in step.
	 */
	private int filterCount = 0;
	private ByteArrayOutputStream filters = new ByteArrayOutputStream();
	private String lastError = "";

	public void SetServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void SetWeights(int[] weights) {
		this.weights = weights;
	}

	public void SetMatchMode(int mode) {
		this.mode = mode;
	}

	public void SetSortMode(int mode, String clause) {
		this.sortMode = mode;
		this.sortClause = clause == null ? "" : clause;
	}

	/**
	 * Stores the match cap, then hands offset and limit to the two-argument form.
	 */
	public void SetLimits(int offset, int limit, int max) {
		this.maxMatches = max;
		SetLimits(offset, limit);
	}

	public void SetLimits(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	/**
	 * Widens each int to long so that both SetFilter forms share the value encoding in addFilter.
	 */
	public void SetFilter(String attr, int[] values, boolean exclude) throws SphinxException {
		long[] longs = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			longs[i] = values[i];
		}
		addFilter(attr, 0, longs, exclude);
	}

	public void SetFilter(String attr, long value, boolean exclude) throws SphinxException {
		addFilter(attr, 0, new long[]{value}, exclude);
	}

	public void SetFilterRange(String attr, int min, int max, boolean exclude) throws SphinxException {
		addFilter(attr, 1, new long[]{min, max}, exclude);
	}

	/**
	 * Type 0 writes the count and then the values, type 1 writes min and max.
	 */
	private void addFilter(String attr, int type, long[] values, boolean exclude) throws SphinxException {
		try {
			// Wraps the shared buffer, so each call appends after earlier filters; the attribute
			// name is length-prefixed UTF-8.
			DataOutputStream out = new DataOutputStream(filters);
			writeString(out, attr);
			out.writeInt(type);
			if (type == 0) {
				out.writeInt(values.length);
			}
			for (long value : values) {
				out.writeLong(value);
			}
			out.writeInt(exclude ? 1 : 0);
			// Incremented only after the entry is fully written.
			filterCount++;
		} catch (IOException e) {
			throw new SphinxException(e.getMessage());
		}
	}

	public String GetLastError() {
		return lastError;
	}

	public SphinxResult Query(String query, String index) {
		try {
			// The body is built before the socket is opened.
			byte[] body = request(query, index);
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
				socket.setSoTimeout(TIMEOUT_MS);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				DataInputStream in = new DataInputStream(socket.getInputStream());
				// Consumes the four-byte value the server sends on connect before the client
				// writes anything.
				in.readInt();
				// The client's own four-byte reply comes first, then the header: command, version
				// and body length.
				out.writeInt(1);
				out.writeShort(0);
				out.writeShort(0x119);
				out.writeInt(body.length);
				out.write(body);
				out.flush();
				// Reply header: a status, a version that is skipped, then the body length. The
				// body is read whole, so parsing works on an in-memory stream.
				int status = in.readUnsignedShort();
				in.readUnsignedShort();
				byte[] answer = new byte[in.readInt()];
				in.readFully(answer);
				return answer(status, new DataInputStream(new ByteArrayInputStream(answer)));
			} finally {
				// Runs on every path, including when answer returns null.
				socket.close();
			}
		} catch (IOException e) {
			// Any I/O failure, including a reply that is cut short, ends up here, and the message
			// names the host and port.
			lastError = "connection to " + host + ":" + port + " failed: " + e.getMessage();
			return null;
		}
	}

	/**
	 * Fields are written in the fixed order searchd reads them, so adding or moving one shifts
	 * everything after it. Strings are length-prefixed UTF-8.
	 */
	private byte[] request(String query, String index) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(1);
		out.writeInt(offset);
		out.writeInt(limit);
		out.writeInt(mode);
		out.writeInt(0);
		out.writeInt(sortMode);
		writeString(out, sortClause);
		writeString(out, query);
		out.writeInt(weights.length);
		for (int weight : weights) {
			out.writeInt(weight);
		}
		writeString(out, index);
		out.writeInt(1);
		out.writeLong(0);
		out.writeLong(0);
		out.writeInt(filterCount);
		// Copies the accumulated filter bytes without clearing the buffer, so the same filters go
		// out with every later query.
		filters.writeTo(out);
		out.writeInt(0);
		writeString(out, "");
		out.writeInt(maxMatches);
		writeString(out, "@group desc");
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		writeString(out, "");
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		writeString(out, "");
		out.writeInt(0);
		writeString(out, "*");
		return bytes.toByteArray();
	}

	/**
	 * Reads the answer to one query; an error of searchd or of the query sets the last error.
	 */
	private SphinxResult answer(int status, DataInputStream in) throws IOException {
		// The reply status is checked first and the per-query status second; short-circuit
		// evaluation keeps the second readInt from running once the first check has failed.
		if (failed(status, in) || failed(in.readInt(), in)) {
			return null;
		}
		// Field names are read only to step past them.
		for (int i = in.readInt(); i > 0; i--) {
			readString(in);
		}
		SphinxResult result = new SphinxResult();
		// Names and types arrive in pairs, and attrTypes then decides how each match's values are
		// read.
		result.attrNames = new String[in.readInt()];
		result.attrTypes = new int[result.attrNames.length];
		for (int i = 0; i < result.attrNames.length; i++) {
			result.attrNames[i] = readString(in);
			result.attrTypes[i] = in.readInt();
		}
		result.matches = new SphinxMatch[in.readInt()];
		// An int of 1 means eight-byte ids. Otherwise an id is four bytes read as unsigned, so
		// 0xFFFFFFFF becomes 4294967295 rather than -1.
		boolean id64 = in.readInt() == 1;
		for (int i = 0; i < result.matches.length; i++) {
			long docId = id64 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
			SphinxMatch match = new SphinxMatch(docId, in.readInt());
			// Values are added in schema order, so attrValues.get(i) belongs to attrNames[i]. Type
			// 6 reads a long, 5 a float, 7 a string, and any other type an unsigned int widened to
			// long.
			for (int type : result.attrTypes) {
				if (type == 6) {
					match.attrValues.add(in.readLong());
				} else if (type == 5) {
					match.attrValues.add(in.readFloat());
				} else if (type == 7) {
					match.attrValues.add(readString(in));
				} else {
					match.attrValues.add(in.readInt() & 0xFFFFFFFFL);
				}
			}
			result.matches[i] = match;
		}
		return result;
	}

	/**
	 * Reads what follows a status: on error or retry the message, kept as the last error; on
	 * warning the warning, which is skipped.
	 */
	private boolean failed(int status, DataInputStream in) throws IOException {
		// Status 0, and any value not tested here, counts as success and reads nothing.
		if (status == 1 || status == 2) {
			lastError = readString(in);
			return true;
		}
		if (status == 3) {
			readString(in);
		}
		return false;
	}

	private static void writeString(DataOutputStream out, String str) throws IOException {
		// The length is the UTF-8 byte count, not the char count: a two-letter Cyrillic word is
		// written as 4 followed by four bytes.
		byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		// readFully throws EOFException when the answer ends early, and Query turns that into
		// lastError.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
