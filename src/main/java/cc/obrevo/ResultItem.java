/*
 * One search result with its address, name, id and extra text; the adapter displays only its name.
 */
package cc.obrevo;

public final class ResultItem {

	public  String address;
	public  String name;
	public String id;
	public  String extra;
	final SearchActivity activity;
	
	public ResultItem(SearchActivity activity){
		this.activity = activity;
	}
	
}
