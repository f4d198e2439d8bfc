/*
 * Runnable run on FileDownloader's single-thread executor that fetches the owner's URL over the
 * shared HTTP client and writes the body to the owner's file path. When a partial file exists, it
 * resumes from the given offset with a Range request and checks the server's Content-Range reply
 * first. The bytes go through a ResumableFileWriter, and progress, success and failure go back to
 * the owner, which forwards them to the listener. Each task sets totalLength from Content-Range
 * before the copy loop reads it.
 */
package cn.bd.aide.template.download;

import android.text.TextUtils;

import cn.bd.aide.lib.util.LogUtil;
import cn.bd.aide.lib.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

class DownloadTask implements Runnable {

	/**
	 * Byte position to resume from; the file is written from here on and a Range request is sent
	 * when it is above zero.
	 */
	private long offset;
	/**
	 * Full file size taken from the Content-Range header, or -1 when no such header was parsed.
	 */
	private long totalLength;
	final FileDownloader owner;

	public DownloadTask(FileDownloader owner, long offset) {
		this.offset = 0;
		this.totalLength = -1;
		
		this.owner = owner;
		this.offset = offset;
		
		// Passes the static client shared by every task to NetworkUtil.setProxy along with the
		// owner's context.
		NetworkUtil.setProxy(owner.context, FileDownloader.httpClient);
	}

	/**
	 * Returns the last reported percent. With a known total, e.g. 2000 bytes, it reports only when
	 * loaded reaches a new whole percent: at 20 bytes (1%) after 0 it notifies and returns 1. An
	 * unknown total (Long.MAX_VALUE) reports every chunk.
	 */
	private int reportProgress(long loaded, long total, int percent) {

		if (total == Long.MAX_VALUE) {
			owner.notifyProgress(loaded, total);
		} else {
			int currentPercent = (int) (100 * loaded / total);
			if (currentPercent - percent >= 1) {
				owner.notifyProgress(loaded, total);
				percent = currentPercent;
			}
		}

		return percent;
	}

	private void download() {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:download");

		// An empty URL or the literal text "null" skips the whole download, and no callback
		// reaches the listener.
		if (!TextUtils.isEmpty(owner.url) && !owner.url.equalsIgnoreCase("null")) {
			// Strips all whitespace, including tabs and line breaks, from the URL, and stores the
			// result back on the owner.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(owner.url);
			owner.url = m.replaceAll("");
			
			ResumableFileWriter writer = null;

			try {

				HttpGet request = new HttpGet(owner.url);

				if (offset > 0)
					this.addRangeHeader(request);

				HttpResponse response = FileDownloader.httpClient.execute(request);

				int status_code = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// Any non-2xx status fails the download before the range check and before the file
				// is opened.
				if (status_code < 200 || status_code >= 300) {
					this.onStatusError(status_code, entity);
				} else {
					
					if (!this.checkRangeResponse(response, entity))
						return;

					// Total is the Content-Range length when known, else offset plus body length,
					// e.g. 500 + 1500 = 2000; a non-positive body length means unknown size, shown
					// as Long.MAX_VALUE.
					long total, loaded;
					if (totalLength >= 0)
						total = totalLength;
					else {
						long length = entity.getContentLength();
						if (length <= 0)
							total = Long.MAX_VALUE;
						else
							total = offset + length;
					}
					final byte buffer[] = new byte[1024];
					loaded = offset;
					owner.notifyProgress(loaded, total);
					writer = new ResumableFileWriter(owner.filePath, offset);
					int bytesRead = 0;
					int percent = (int) (100 * loaded / total);
					InputStream stream = entity.getContent();
					while ((bytesRead = stream.read(buffer)) != -1) {
						if (!writer.write(buffer, bytesRead)) {
							this.onWriteError(writer, entity);
							return;
						}
						loaded += bytesRead;
						percent = this.reportProgress(loaded, total, percent);
					}
					// Success is only reported after the file closes cleanly, and the final
					// progress is forced to total/total, even when the size was unknown.
					if (writer.close()) {
						owner.notifyProgress(total, total);
						owner.onDownloadSuccess();
					} else
						owner.onDownloadFail();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// The writer is still null if the failure came before the copy loop, so there is
				// nothing to close then.
				if (writer != null)
					writer.close();
				owner.onDownloadFail();
			} catch (IOException e) {
				e.printStackTrace();
				if (writer != null)
					writer.close();
				owner.onDownloadFail();
			}
		}
	}

	private void onStatusError(int status_code, HttpEntity entity) throws IOException {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onStatusCodeError");
		LogUtil.log(FileDownloader.class.getSimpleName(),"Http Code:"+status_code);
		entity.consumeContent();
		owner.onDownloadFail();
	}

	private void onWriteError(ResumableFileWriter writer, HttpEntity entity) throws IOException {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onWriteError");
		entity.consumeContent();
		writer.close();
		owner.onDownloadFail();
	}

	private void addRangeHeader(HttpGet request) {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onUpdateRequestRang");
		request.addHeader("Range", "bytes=" + offset + "-");
	}

	private boolean checkRangeResponse(HttpResponse response, HttpEntity entity) throws IOException {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:onResponseRangHeader");
		Header[] headers = response.getHeaders("Content-Range");
		if (!matchContentRange(headers)) {
			LogUtil.log(FileDownloader.class.getSimpleName(),"Rang dismatch");
			entity.consumeContent();
			owner.onDownloadFail();
			return false;
		}
		return true;
	}

	private boolean matchContentRange(Header[] headers) {
		LogUtil.log(FileDownloader.class.getSimpleName(),"FileDownloader:matchReplyRange");
		// With no Content-Range and offset 0 this is a plain full download and passes. With no
		// header and offset above zero the server ignored the Range request, so it fails.
		// Otherwise the first value containing "bytes" decides: "bytes 500-1999/2000" gives 500,
		// 1999 and 2000, so totalLength becomes 2000 and the match needs offset 500. More than
		// three numbers, or no "bytes" value, fails.
		if ((headers != null && headers.length > 0) || offset != 0) {
			if ((headers == null || headers.length == 0) && offset > 0) {
				return false;
			}
			for (int i = 0; i < headers.length; ++i) {
				String header = headers[i].getValue();
				if (header.indexOf("bytes") >= 0) {
					Pattern p = Pattern.compile("\\d+");
		            Matcher m = p.matcher(header);
		            List<Long> numbers = new ArrayList<Long>(3);
		            while (m.find()) {
		                numbers.add(Long.parseLong(m.group()));
		            }
		            if (numbers.size() > 3)
		            	return false;
		            
		            this.totalLength = numbers.get(numbers.size() - 1);
		            long rangeStart = numbers.get(0);
		            
		            return (rangeStart == offset);
				}
			}
			return false;
		}

		return true;
	}

	@Override
	public void run() {
		this.download();
	}
}
