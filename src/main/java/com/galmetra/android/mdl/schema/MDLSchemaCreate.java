/*
 * Builds an XML schema for one entity class by reflection and writes it to disk. createSchema runs
 * the steps in order: initDocument makes a fresh DOM and createTablesTag adds the root.
 * createTableTag then adds the table element and sets tableName, createColumnTag adds one column
 * element per field, and createXml serialises the document to savePath. The default path needs
 * tableName, so it is computed only after the table tag. Errors are printed, not thrown.
 */
package com.galmetra.android.mdl.schema;

import com.galmetra.android.mdl.util.MDLContexts;
import com.galmetra.android.mdl.util.ReflectUtils;
import com.galmetra.android.mdl.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MDL框架schema文件创建类。
 */
public class MDLSchemaCreate{
	
	/**
	 * Either the caller's path or, if that is blank, a default built from schemaPath and
	 * tableName; createXml writes here.
	 */
	private String savePath;   //保存路径
	
	/**
	 * Set by createTableTag from the class's simple name in underscore form, then used for the
	 * default file name.
	 */
	private String tableName;  //表名
	
	/**
	 * initDocument replaces this on each createSchema call, so one instance builds one schema at a
	 * time.
	 */
	private Document document;
	
	/**
	 * 创建schema文件
	 */
	public void createSchema(Class<?> entityClass, String savePath){
		// A null class does nothing: no document is built and no file is written.
		if(entityClass != null){
			initDocument();
			
			Element tablesTag = createTablesTag(entityClass);
			
			Element tableTag = createTableTag(entityClass);
			
			createColumnTag(entityClass, tableTag);
			
			tablesTag.appendChild(tableTag);
			
			this.savePath = savePath;
			// Example: with schemaPath x and tableName t, the path becomes assets/x/t.xml, using
			// the platform separator.
			if(StringUtils.isBlank(this.savePath)){
				StringBuilder pathBuilder = new StringBuilder();
				pathBuilder.append("assets").append(File.separator);
				pathBuilder.append(MDLContexts.schemaPath).append(File.separator);
				pathBuilder.append(tableName).append(".xml");
				this.savePath = pathBuilder.toString();
			}
			
			createXml();
		}
	}
	
	/**
	 * 初始化DocumentBuilder
	 */
	private void initDocument(){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();     
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			// On a configuration error the trace is printed and no new document is created.
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * 创建tables节点
	 */
	private Element createTablesTag(Class<?> entityClass){
		Element tablesTag = document.createElement(SchemaConstants.TABLES);
		document.appendChild(tablesTag);
		return tablesTag;
	}
	
	/**
	 * 创建table节点
	 */
	private Element createTableTag(Class<?> entityClass){
		// 创建table标签
		Element tableTag = document.createElement(SchemaConstants.TABLE);
		
		// 设置class_path属性
		String classPath = entityClass.getName();
		tableTag.setAttribute(SchemaConstants.TABLE_CLASS_PATH, classPath);
		
		// 设置name属性
		String className = classPath.substring(classPath.lastIndexOf(".") + 1);
		tableName = StringUtils.generateUnderlineName(className);
		tableTag.setAttribute(SchemaConstants.TABLE_NAME, tableName);
		
		// 设置remark属性
		tableTag.setAttribute(SchemaConstants.TABLE_REMARK, "");
		
		return tableTag;
	}

	/**
	 * 创建column节点
	 */
	private Element createColumnTag(Class<?> entityClass, Element tableTag){
		// Each field in the list from ReflectUtils.getFields becomes one column element, in list
		// order.
		List<Field> fieldList = ReflectUtils.getFields(entityClass);
		for(int i=0;i<fieldList.size();i++){
			Field field = fieldList.get(i);
			
			// 创建column标签
			Element columnTag = document.createElement(SchemaConstants.COLUMN);
			
			// 设置field_name属性
			String fieldName = field.getName();
			columnTag.setAttribute(SchemaConstants.COLUMN_FIELD_NAME, fieldName);
			
			// 设置name属性
			columnTag.setAttribute(SchemaConstants.COLUMN_NAME, StringUtils.generateUnderlineName(fieldName));
			
			// 设置remark属性
			columnTag.setAttribute(SchemaConstants.COLUMN_REMARK, "");
			
			// 设置not_null属性
			columnTag.setAttribute(SchemaConstants.COLUMN_NOT_NULL, "true");
			
			// 设置length属性
			Class<String> stringClass = String.class;
			Class<?> columnType = field.getType();
			// Only fields declared exactly as String get a length, taken from
			// MDLContexts.columnLength; every other type gets none.
			if(stringClass.equals(columnType)){
				columnTag.setAttribute(SchemaConstants.COLUMN_LENGTH, String.valueOf(MDLContexts.columnLength));
			}
			
			// 设置type属性
			columnTag.setAttribute(SchemaConstants.COLUMN_TYPE, "");
			
			// 设置is_primary_key属性
			columnTag.setAttribute(SchemaConstants.COLUMN_IS_PRIMARY_KEY, "false");
			
			// 设置default_value属性
			columnTag.setAttribute(SchemaConstants.COLUMN_DEFAULT_VALUE, SchemaConstants.DEFAULT_VALUE_NO);
			
			tableTag.appendChild(columnTag);
		}
		
		return tableTag;
	}
	
	/**
	 * 创建xml文件
	 */
	private void createXml(){
		TransformerFactory tf = TransformerFactory.newInstance();     
		Transformer transformer;
		PrintWriter pw = null;
		try {
			transformer = tf.newTransformer();
			//进行一些选项的设置，指定编码、自动缩进
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8"); 
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");
			// getFile creates missing parent directories first, since FileOutputStream throws
			// FileNotFoundException when the directory is absent.
			File file = getFile(savePath);
			pw = new PrintWriter(new FileOutputStream(file));
			StreamResult result = new StreamResult(pw);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
			// Reached only when transform returns, because any caught exception skips this
			// message.
			System.out.println("生成XML文件成功!保存位置：" + savePath); 
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {  
			e.printStackTrace();
		}catch (FileNotFoundException e) {  
			e.printStackTrace();
		}catch (TransformerException e) {  
			e.printStackTrace();
		}finally {
			// pw stays null if the file could not be opened; otherwise it is flushed and closed
			// whether or not the transform succeeded.
			if(pw != null){
				pw.flush();
				pw.close();
			}
		}
	}
	
	/**
	 * 获取现有的文件，若文件父目录不存在，则创建父目录
	 */
	private File getFile(String filePath){
		File file = new File(filePath);
		// A path with no directory part has no parent, so no directory is created and the file is
		// resolved relative to the working directory.
		if(StringUtils.isNotBlank(file.getParent())){
			File pf = new File(file.getParent());
			if(!pf.exists()){
				pf.mkdirs();
			}
		}	
		return file;
	}
	
}
