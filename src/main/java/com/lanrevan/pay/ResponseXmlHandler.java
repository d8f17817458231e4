/*
 * SAX handler that fills an AisGeneratePasskeyResponse from an XML reply. Text is collected for
 * each element and copied into a field at the end tag, chosen by element name. startDocument
 * creates a fresh result, so getResult() returns the data from the latest parse.
 */
package com.lanrevan.pay;

import com.lanrevan.data.AisGeneratePasskeyResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ResponseXmlHandler extends DefaultHandler {
	
	final AisExecutor executor;

	private AisGeneratePasskeyResponse result;

	private StringBuilder builder;

	ResponseXmlHandler(AisExecutor executor) {
		super();
		this.executor = executor;
	}

	public AisGeneratePasskeyResponse getResult() {
		return this.result;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.result = new AisGeneratePasskeyResponse();
		this.builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// The buffer is reset at each start tag, so an element's value is only the text that
		// follows its last opening tag.
		this.builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// characters may be called several times for one element, so each chunk is appended rather
		// than assigned.
		this.builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		String value = this.builder.toString();
		// Matching uses the qualified name argument; elements with other names are ignored.
		if ("code".equals(name)) {
			this.result.setCode(value);
		} else if ("description".equals(name)) {
			this.result.setDescription(value);
		} else if ("isSuccess".equals(name)) {
			// Success is true only for the text "true" in any letter case; any other text,
			// including empty text, gives false.
			this.result.setSuccess("true".equalsIgnoreCase(value));
		} else if ("orderRef".equals(name)) {
			this.result.setOrderRef(value);
		} else if ("transactionID".equals(name)) {
			this.result.setTransactionId(value);
		} else if ("passKey".equals(name)) {
			this.result.setPasskey(value);
		}
	}
}
