package com.bribetia.vv3c.mediautil;

import android.os.Environment;

import java.io.File;

/**
 * 
 * 文件描述：代理配置
 * 
 */
public class ProxyCfg {
    /**
     * Single eagerly created instance; the constructor is private, so getInteCfg is the only way
     * to reach it.
     */
    public static ProxyCfg proxyCfg=new ProxyCfg();
    private String bufferDir;
    
    public static final String LOCAL_IP_ADDRESS = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final String HTTP_REQUEST_BEGIN = "GET ";
    public static final String HTTP_REQUEST_LINE1_END = " HTTP/";
    public static final String HTTP_BODY_END = "\r\n\r\n";
    public static final String HTTP_RESPONSE_BEGIN = "HTTP/1.1 ";
    
    public static ProxyCfg getInteCfg(){
    	return proxyCfg;
    }
    private ProxyCfg(){
    }
	public String getBufferDir() {
		// A null or empty directory falls back to the default path, and only that default is
		// created here.
		if(bufferDir==null||bufferDir.length()<1){
			//没有指定缓冲目录，就使用默认的
			bufferDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/media/videos";
			makeDir(bufferDir);
		}
		return bufferDir;
	}
	/**
	 * A directory set here is returned as given and is never created by this class.
	 */
	public void setBufferDir(String bufferDir) {
		this.bufferDir = bufferDir;
	}
	public void makeDir(String path){
		File f = new File(path);
		if(f!=null&&!f.exists()){
			f.mkdirs();
		}
	}
}
