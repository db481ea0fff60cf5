/*
 * Serves as the file-record repository by forwarding each insert, update, lookup and delete to a
 * FileRecordStore built over the file-records content URI for one account.
 */
package com.alibaba.mobileim.gingko.model.filestore;

import android.content.Context;

import com.alibaba.mobileim.channel.filerecord.FileRecord;
import com.alibaba.mobileim.channel.filerecord.FileRecordRepository;
import com.alibaba.mobileim.gingko.model.provider.ProviderContract;

import java.io.File;

public class FileRecordManager implements FileRecordRepository {
	private RecordStore store;

	public FileRecordManager(Context context, String accountId) {
		// A new manager always creates its own store here, bound to the given context and account.
		if (store == null) {
			store = new FileRecordStore(context, ProviderContract.FileRecords.CONTENT_URI, accountId);
		}
	}

	@Override
	public FileRecord findByFile(File file) {
		// The file becomes its absolute path, which the store matches against the "path" column.
		return store.findByPath(file.getAbsolutePath());
	}

	@Override
	public boolean update(FileRecord fileRecord) {
		return store.update(fileRecord);
	}

	@Override
	public boolean deleteByFileId(String fileId) {
		return store.deleteByFileId(fileId);
	}

	@Override
	public boolean insert(FileRecord fileRecord) {
		return store.insert(fileRecord);
	}
}
