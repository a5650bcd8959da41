// Stand-in for the microblog SDK: which page of a timeline to read (1 = newest).
package weibo;

public class PageRequest {
	final int page;

	public PageRequest(int page) {
		this.page = page;
	}
}
