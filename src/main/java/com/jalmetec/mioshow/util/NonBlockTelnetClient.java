package com.jalmetec.mioshow.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Line-based client over one socket. A daemon thread keeps appending received text to output.
 * getOutputByLine then hands out one CRLF-terminated line per call from the position of the last
 * read. Results and errors are both reported through sError.
 */
public class NonBlockTelnetClient {
	boolean bSockSuccee;
	private String host;
	private int port;
	private SocketChannel socketChannel;
	private Thread thread;
	private StringBuilder output = new StringBuilder();
	private int connecttimeout = 15*1000;
	private int timeout = 15*1000;
	private int lastPos = 0;
	private String sError = null;
	

	public NonBlockTelnetClient(String host, int port) {
		this.host = host;
		this.port = port;
	}
	/**
	 * 连接到服务器
	 * @return 是否成功
	 */
	public boolean connect() {
		sError = null;
		bSockSuccee = true;
		try {
			// Only a call with no channel held opens one. Later calls return true without reconnecting.
			if (socketChannel == null) {
				SocketAddress sAddr = new InetSocketAddress(host, port);
				socketChannel = SocketChannel.open();
				// The connect blocks with a 15-second limit. Only after it succeeds is the channel
				// switched to non-blocking mode for the polling reader.
				socketChannel.socket().connect(sAddr, connecttimeout);
				socketChannel.configureBlocking(false);
				final SocketChannel channel = socketChannel;
				thread = new Thread(new Runnable() {
					public void run() {
						try {
							ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
							CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
									.onMalformedInput(CodingErrorAction.REPLACE)
									.onUnmappableCharacter(CodingErrorAction.REPLACE);
							CharBuffer chars = CharBuffer.allocate((int) (buffer.capacity() * decoder.maxCharsPerByte()) + 1);
							while (true) {
								// Bytes of an incomplete character stay at the start of the buffer.
								// In non-blocking mode the read may return no bytes. An empty
								// string is then appended, and the loop sleeps.
								if (channel.read(buffer) < 0)
									throw new IOException("Connection closed by remote host");
								buffer.flip();

								chars.clear();
								decoder.decode(buffer, chars, false);
								buffer.compact();
								chars.flip();
								synchronized (output) {
									output.append(chars);
								}
								Thread.sleep(100); // 每次读取数据后休息100毫秒
							}
						} catch (Exception ex) {
							 bSockSuccee = false;
							 // An interrupt from disconnect ends the thread without recording an
							 // error. Any other failure is kept in sError.
							 if(!(ex instanceof InterruptedException)){
								 ex.printStackTrace();
								 sError = ex.toString(); 
							 }

						}
					}
				});
				// As a daemon, this reader never keeps the process alive on its own.
				thread.setDaemon(true);
				thread.start();
			}
		} 
		catch (IOException e) {
			 bSockSuccee = false;
			 sError = e.toString(); 
			 if (socketChannel != null) try { socketChannel.close(); } catch (IOException e2) { }
			 socketChannel = null;
		}
		catch (Exception e) {
			 bSockSuccee = false;
			 sError = e.toString(); 
			 if (socketChannel != null) try { socketChannel.close(); } catch (IOException e2) { }
			 socketChannel = null;
		} 
		

		return bSockSuccee;
	}
/**
 * 断开和服务器的连接
 * @return 是否成功
 */
	public boolean disconnect() {
		sError = null;
		bSockSuccee = true;
		try {
			if (socketChannel != null) {
				if (socketChannel.isOpen())
					socketChannel.close();
				// The channel is closed before the interrupt. This makes a pending read fail, so
				// the reader thread stops either way.
				if (!thread.isInterrupted())
					thread.interrupt();
				socketChannel = null;
			}
		} 
		catch (IOException e) {
			bSockSuccee = false;
			sError = e.toString(); 
		} 		
		catch (Exception e) {
			bSockSuccee = false;
			sError = e.toString(); 
		} 		
		return bSockSuccee;
	}
/**
 * 向服务器发送指令
 * @param cmd 指令
 * @return 是否成功
 */
	public boolean sendCommand(String cmd) {
		sError = null;
		bSockSuccee = true;
		LogUtil.i("cmd= "+cmd);
		try {
			ByteBuffer buffer = ByteBuffer.wrap(cmd.getBytes());
			// A non-blocking write may take only part of the buffer, so it repeats until
			// everything is sent. The call requires a successful connect; otherwise it fails and
			// returns false.
			while (buffer.hasRemaining())
				socketChannel.write(buffer);
		} 
		catch (IOException e) {
			bSockSuccee = false;
			sError = e.toString(); 
		} 		
		catch (Exception e) {
			bSockSuccee = false;
			sError = e.toString(); 
		} 	
		return bSockSuccee;
	}
/**
 * 读取输出流中的一行数据
 * @return 是否读到完整一行
 */
	public boolean getOutputByLine() {
		// 读取从上次读取后到输出流中的一行数据
		sError = null;

		// Polls every 100 ms for up to 15 seconds. If no full line has arrived by then, it returns
		// false, with the timeout message in sError.
		long start = System.currentTimeMillis();
		while (true) {
			long curr = System.currentTimeMillis();
			if (curr - start >= this.timeout) {
				sError = "Read data time out";
				break; // 超时中断读取并跳出
			}
			// The search starts at lastPos, so lines already returned are never returned again.
			// The buffer itself is never trimmed.
			// Read before the search, so a last line appended just before the reader ended is found.
			boolean alive = thread != null && thread.isAlive();
			int idx;
			synchronized (output) {
				idx = output.indexOf("\r\n", lastPos); // 查看是否有完整一行
			}
			if (idx > -1) {
				String tmp = null;
				synchronized (output) {
					tmp =  output.substring(lastPos, idx);
				}
				// Skips past the two CRLF characters. For "OK\r\nNEXT\r\n" starting at 0, the line
				// is "OK" and lastPos becomes 4.
				lastPos = idx + 2;
				// The line read is returned through sError, and GetsValue then returns it.
				sError = tmp;
				return true;
			}
			if (!alive) {
				sError = "Connection closed";
				break;
			}
			try {
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {
				sError = e.toString(); 
				break;
			}
			catch (Exception e) {
				sError = e.toString(); 
				break;
			} 
		}
		return false;
	}
	/**
	 * Returns whatever the last call left in sError. That is either a line read or an error text,
	 * or null after a successful connect or send.
	 */
	public String GetsValue(String sInfo){
		LogUtil.i(sInfo + sError);
		return sError;
	}


};
