/*
 * Holds one account's details parsed from an XML response, and shows the dialog offered when the
 * account lacks points. fromXml starts from the default-filled constructor and overwrites fields
 * only after a successful parse with non-empty UNTIL text, so callers always get an object, never
 * null. The dialog wires PurchaseClickListener, which runs the caller's PurchaseCallback, and
 * CancelClickListener to its two buttons.
 */
package com.eltaza.otrapp.account;

import android.app.AlertDialog;
import android.content.Context;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class AccountInfo {
	private long id;
	private String email;
	private String status;
	private long until;
	private BigDecimal gwp;

	/**
	 * Defaults stand until fromXml overwrites them: id 0 marks empty input or a failed parse,
	 * unlike the -1 set for a response without UNTIL text.
	 */
	public AccountInfo()
	{
		id = 0;
		email = "n/a";
		status = "n/a";
		until = 0;
		gwp = new BigDecimal("0.00");
	}

	public static AccountInfo fromXml(String xml)
	{
		AccountInfo out = new AccountInfo();
		// xml must not be null; an empty string skips parsing and returns the defaults.
		if (!xml.equals("")) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no DTDs or external entities in account data
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;
			try {
				builder = factory.newDocumentBuilder();
				Document dom = builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
				Element rootElement = dom.getDocumentElement();
				String until = AppUtils.getElementText(rootElement, "UNTIL");
				// An empty UNTIL is treated as no account data: only id becomes -1, and email,
				// status and the rest keep their defaults.
				if (until.equals("")) {
					out.id = -1;
				} else {
					// Only parser and I/O errors are caught below; a non-numeric ID or UNTIL, or
					// GWP text BigDecimal cannot read, throws NumberFormatException to the caller.
					out.id = Long.parseLong(AppUtils.getElementText(rootElement, "ID"));
					out.email = AppUtils.getElementText(rootElement, "EMAIL");
					out.status = AppUtils.getElementText(rootElement, "STATUS");
					out.until = Long.parseLong(AppUtils.getElementText(rootElement, "UNTIL"));
					out.gwp = new BigDecimal(AppUtils.getElementText(rootElement, "GWP"));
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	public static void showNotEnoughPointsDialog(Context activity, PurchaseCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle( activity.getString(R.string.information));
		builder.setMessage(R.string.not_enough_points);
		PurchaseClickListener purchaseListener = new PurchaseClickListener(callback);
		builder.setPositiveButton(R.string.purchase_gwp, purchaseListener);
		CancelClickListener cancelListener = new CancelClickListener();
		builder.setNegativeButton(R.string.cancel, cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	public final long getId() {
		return this.id;
	}
	public final String getEmail() {
		return this.email;
	}
	public final String getStatus() {
		return this.status;
	}
	public final long getUntil() {
		return this.until;
	}
	public final BigDecimal getGwp() {
		return this.gwp;
	}
}
