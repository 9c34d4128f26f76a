/*
 * Turns URL-like text in a TextView into clickable links. The text is rewritten as HTML, with each
 * match of HtmlUtil's pattern wrapped in an anchor, and parsed back with Html.fromHtml. Each
 * resulting URLSpan is then replaced by a UrlSpan whose click sends an ACTION_VIEW intent from the
 * given activity.
 */
package com.galmetra.android.defaults.util.communal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QaWbUrl {
    public void setTextcontainUrl(TextView content, final Activity activity){
        String contentforurl=content.getText().toString();
        // Line breaks become <br/> so they survive the HTML parse; \r\n is folded first so it
        // yields one break, not two.
        contentforurl=contentforurl.replace("\r\n","\n").replace("\n","<br/>");
        HtmlUtil htmlUrl=new HtmlUtil();
        String patternUrl=htmlUrl.judgeUrl();
        Pattern p = Pattern.compile(patternUrl,Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(contentforurl);
        String temp="";
        String url="";
        // After each match the consumed text is cut off and a new matcher is built over the rest,
        // so temp holds everything up to and including the latest anchor.
        while(m.find()){
            temp=temp+contentforurl.substring(0,m.start())+"<a href=\""+m.group()+"\">"+m.group()+"</a>";
            contentforurl=contentforurl.substring(m.end());
            p = Pattern.compile(patternUrl,Pattern.CASE_INSENSITIVE);
            m = p.matcher(contentforurl);
        }
        // Text after the last match is appended unchanged; when the whole result is empty, setText
        // is skipped.
        temp=temp+contentforurl;
        url=temp;
        if(!"".equals(url))	{
            content.setText(Html.fromHtml(url));
        }
        content.setAutoLinkMask(Linkify.ALL);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = content.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) content.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // Copies the text and strips every span, so only the UrlSpans added below remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (final URLSpan url1 : urls) {
                UrlSpan myURLSpan = new UrlSpan(url1.getURL(), new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Opens every link with a plain ACTION_VIEW intent; a link that has no
                        // handler is ignored.
                        Uri content_url = Uri.parse(url1.getURL());
                        intent.setData(content_url);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app handles this link.
                        }
                    }
                });
                // Each UrlSpan covers the same range as the URLSpan it replaces.
                style.setSpan(myURLSpan, sp.getSpanStart(url1), sp.getSpanEnd(url1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            content.setText(style);
        }
    }
    private static class UrlSpan extends ClickableSpan {
        private String url;
        View.OnClickListener onClickListener;

        UrlSpan(String url, View.OnClickListener onClickListener) {
            this.url = url;
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            // Makes the widget background transparent before passing the click to the listener.
            widget.setBackgroundColor(Color.parseColor("#00000000"));
            onClickListener.onClick(widget);
        }
    }

}
