package com.evdafen.mlyz.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载类
 * **/
public class FileDownLoad {
	//线程池
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	
	
	
}
