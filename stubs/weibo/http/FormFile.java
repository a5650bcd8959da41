// Stand-in for the microblog SDK: a picture to upload with a status (form field name and bytes).
package weibo.http;

public class FormFile {
	private final String name;
	private final byte[] data;

	public FormFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public byte[] getData() {
		return data;
	}
}
