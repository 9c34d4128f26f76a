package com.galmetra.hsx.taggroup;

public final class R {
	public static final class attr {
		/** <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
or to a theme attribute in the form "<code>?[package:][type:]name</code>".
         */
        public static final int tcvBackground=0x7f010018;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
         */
        public static final int tcvBorder=0x7f01001a;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
         */
        public static final int tcvBorderItem=0x7f01001c;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int tcvCanTagClick=0x7f010020;
        /** <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         */
        public static final int tcvItemBorderHorizontal=0x7f01001e;
        /** <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         */
        public static final int tcvItemBorderVertical=0x7f01001d;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int tcvSingleLine=0x7f01001f;
        /** <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>".
         */
        public static final int tcvTagResId=0x7f010021;
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
         */
        public static final int tcvTextColor=0x7f010019;
        /** <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         */
        public static final int tcvTextSize=0x7f01001b;
	}
	public static final class id {
		public static final int tag=0x7f0a02a1;
	}
	public static final class layout {
		public static final int item_tag=0x7f030098;
	}
	public static final class styleable {
		/** 
		 * Attributes that can be used with a TagCloudView.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvBackground com.galmetra.hsx:tcvBackground}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvBorder com.galmetra.hsx:tcvBorder}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvBorderItem com.galmetra.hsx:tcvBorderItem}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvCanTagClick com.galmetra.hsx:tcvCanTagClick}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvItemBorderHorizontal com.galmetra.hsx:tcvItemBorderHorizontal}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvItemBorderVertical com.galmetra.hsx:tcvItemBorderVertical}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvSingleLine com.galmetra.hsx:tcvSingleLine}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvTagResId com.galmetra.hsx:tcvTagResId}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvTextColor com.galmetra.hsx:tcvTextColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TagCloudView_tcvTextSize com.galmetra.hsx:tcvTextSize}</code></td><td></td></tr>
		 * </table>
		 * @see #TagCloudView_tcvBackground
		 * @see #TagCloudView_tcvBorder
		 * @see #TagCloudView_tcvBorderItem
		 * @see #TagCloudView_tcvCanTagClick
		 * @see #TagCloudView_tcvItemBorderHorizontal
		 * @see #TagCloudView_tcvItemBorderVertical
		 * @see #TagCloudView_tcvSingleLine
		 * @see #TagCloudView_tcvTagResId
		 * @see #TagCloudView_tcvTextColor
		 * @see #TagCloudView_tcvTextSize
		 */
		public static final int[] TagCloudView = {
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
			0x7f010020, 0x7f010021
		};
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvBackground}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
or to a theme attribute in the form "<code>?[package:][type:]name</code>".
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvBackground
		  */
		public static final int TagCloudView_tcvBackground = 0;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvBorder}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvBorder
		  */
		public static final int TagCloudView_tcvBorder = 2;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvBorderItem}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvBorderItem
		  */
		public static final int TagCloudView_tcvBorderItem = 4;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvCanTagClick}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
		  *
		  * <p>May also be a reference to a resource (in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		  * theme attribute (in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		  * containing a value of this type.
		  * @attr name com.galmetra.hsx:tcvCanTagClick
		  */
		public static final int TagCloudView_tcvCanTagClick = 8;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvItemBorderHorizontal}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvItemBorderHorizontal
		  */
		public static final int TagCloudView_tcvItemBorderHorizontal = 6;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvItemBorderVertical}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvItemBorderVertical
		  */
		public static final int TagCloudView_tcvItemBorderVertical = 5;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvSingleLine}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
		  *
		  * <p>May also be a reference to a resource (in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		  * theme attribute (in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		  * containing a value of this type.
		  * @attr name com.galmetra.hsx:tcvSingleLine
		  */
		public static final int TagCloudView_tcvSingleLine = 7;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvTagResId}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>".
		  *
		  * <p>This may also be a reference to a resource (in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		  * theme attribute (in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		  * containing a value of this type.
		  * @attr name com.galmetra.hsx:tcvTagResId
		  */
		public static final int TagCloudView_tcvTagResId = 9;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvTextColor}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvTextColor
		  */
		public static final int TagCloudView_tcvTextColor = 1;
		/**
		  * <p>This symbol is the offset where the {@link com.galmetra.hsx.taggroup.R.attr#tcvTextSize}
		  * attribute's value can be found in the {@link #TagCloudView} array.
		  *
		  * <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
		  *
		  * <p>May be a reference to another resource, in the form
		  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme
		  * attribute in the form
		  * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  * @attr name com.galmetra.hsx:tcvTextSize
		  */
		public static final int TagCloudView_tcvTextSize = 3;
	};
}
