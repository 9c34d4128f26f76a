/*
 * Builds a regular expression string that finds URLs in plain text. A match has an optional http
 * or https scheme, a domain ending in a listed suffix or a dotted four-part number, an optional
 * port, then an optional path with an optional query string.
 */
package com.galmetra.android.defaults.util.communal;

public class HtmlUtil {
	
	/**
	 * 获得提取匹配URL的规则
	 * @return 返回一个规则的字符串，可以在compile()函数中运用，以提取http
	 */
	public String judgeUrl(){
		String http =             "(http:\\/\\/|https:\\/\\/){0,1}";		
		//head以"xxx."为样式
		//head进阶，头部数据匹配可以重复
		String head =             "([a-zA-Z0-9]+\\.)";			
		//最后目标匹配部分	1	
		//断句部分匹配，确定结尾部分一定不是字母或者数字
		String lastHead =         "(com(?![a-zA-Z0-9])|net(?![a-zA-Z0-9])|org(?![a-zA-Z0-9])|so(?![a-zA-Z0-9])|biz(?![a-zA-Z0-9])|com.cn(?![a-zA-Z0-9])|net.cn(?![a-zA-Z0-9])|org.cn(?![a-zA-Z0-9])|gov.cn(?![a-zA-Z0-9])|name(?![a-zA-Z0-9])|info(?![a-zA-Z0-9])|cc(?![a-zA-Z0-9])|tv(?![a-zA-Z0-9])|mobi(?![a-zA-Z0-9])|me(?![a-zA-Z0-9])|asia(?![a-zA-Z0-9])|co(?![a-zA-Z0-9])|tel(?![a-zA-Z0-9])|us(?![a-zA-Z0-9])|jp(?![a-zA-Z0-9])|hk(?![a-zA-Z0-9])|tw(?![a-zA-Z0-9])|kr(?![a-zA-Z0-9]))";
		//最后目标匹配部分	2
		String numberUrl =        "[1-9][0-9]{0,2}\\.[1-9][0-9]{0,2}\\.[1-9][0-9]{0,2}\\.[1-9][0-9]{0,2}";
		// A port is a colon plus 2 to 4 digits that do not start with 0, so ":8080" matches but
		// ":8" does not.
		String port =             "(\\:[1-9][0-9]{1,3}){0,1}";
		String endHead =          "\\/"; //匹配“/xxx/yyyy.html?a=b”这样的路径部分的开头
		String subRoot =          "[a-zA-Z0-9\\-\\_]+\\/";
		String lastRoot1 =        "[a-zA-Z0-9\\-\\_]+";
		String lastRoot2 =        "(\\.[a-zA-Z]+){0,1}";
		String parameterBegin =   "\\?";
		// Each parameter pair before the last needs a trailing "&"; for example, "?a=1&b=2" is one
		// parameter followed by lastParameter.
		String parameter =        "[a-zA-Z0-9\\-\\_]+=[a-zA-Z0-9\\-\\_]+\\&";
		String lastParameter =    "[a-zA-Z0-9\\-\\_]+=[a-zA-Z0-9\\-\\_]+";
		//url可以以http或https开头
		//head匹配一次或多次，以"xxx."为样式
		//port部分可以匹配，也可以不匹配
		//路径部分存在时endHead不能为空
		//subRoot可以匹配0次或多次，/xxx/
		//parameterBegin为空时，lastRoot2可以匹配0次或1次，（主要是没有了"?xxxx="，扩展类型xxx.jsp指向网页）
		//parameterBegin不为空时，parameter匹配0次或多次，lastParameter匹配一次
		String patternUrl = http+ 
				"(("+head+")+"+lastHead+"|"+numberUrl+")"+
				port+
				"("+endHead+"("+subRoot+")*("+lastRoot1+lastRoot2+"("+parameterBegin+"("+parameter+")*"+lastParameter+"){0,1}){0,1}){0,1}";
		return patternUrl;
	}
}
