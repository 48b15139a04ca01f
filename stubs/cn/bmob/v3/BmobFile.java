// Stand-in for the Bmob cloud SDK's BmobFile: upload copies the file into the local store and gives its file: URL.
package cn.bmob.v3;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile {
	private final File file;
	private String fileUrl;

	public BmobFile(File file) {
		this.file = file;
	}

	public void upload(Context context, UploadFileListener listener) {
		File stored = new File(BmobObject.dir(context), "files/" + file.getName());
		try {
			stored.getParentFile().mkdirs();
			Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
			fileUrl = stored.toURI().toString();
			BmobObject.post(listener::onSuccess);
		} catch (IOException e) {
			BmobObject.post(() -> listener.onFailure(9016, e.getMessage()));
		}
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
