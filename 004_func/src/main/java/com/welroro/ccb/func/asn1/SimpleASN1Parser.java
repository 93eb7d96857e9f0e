/*
 * Decodes BER-encoded ASN.1 data from a stream into a tree of Tag objects. Each getTag call reads
 * one identifier byte and derives the class, form and tag number from it. It then reads the
 * length, and either reads the value bytes for a single-form tag or recursively reads child tags
 * for a composite one. The stream is wrapped in a ByteCountingInputStream so that children of a
 * definite-length composite tag are read until the byte count reaches the parent's end. Both
 * public methods share that one stream position and turn IOExceptions into ComponentException.
 */
package com.welroro.ccb.func.asn1;

import com.welroro.ccb.func.asn1.Tag.ObjectClass;
import com.welroro.ccb.func.asn1.Tag.TagForm;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SimpleASN1Parser {

	/**
	 * Keeps bits 1 to 5 of the identifier byte, the low tag number field.
	 */
	private static final int FIVE_BIT_MASK = Integer.parseInt("00011111", 2);

	/**
	 * Keeps bits 1 to 7: the short-form length, the count of long-form length bytes, and the
	 * payload of each high tag number byte.
	 */
	private static final int SEVEN_BIT_MASK = Integer.parseInt("01111111", 2);

	/**
	 * Caps the chunk buffer in readBytes, so a large declared length does not allocate a buffer of
	 * that size up front.
	 */
	private static final int READ_BUFFER_SIZE = 8192;

	private ByteCountingInputStream _inputStream;

	public SimpleASN1Parser(InputStream pInputStream) {
		_inputStream = new ByteCountingInputStream(pInputStream);
	}

	/**
	 * Returns the next top-level tag with all its children already read, or null if the stream
	 * ends before an identifier byte.
	 */
	public synchronized Tag parseNext() {
		try {
			return getTag();
		} catch (IOException e) {
			throw new ComponentException(
					"Unable to get the next tag from asn.1 inputStream", e);
		}
	}

	/**
	 * Reads top-level tags until the stream ends; an empty stream yields an empty list.
	 */
	public synchronized List<Tag> parseFully() {
		try {
			List<Tag> result = new ArrayList<Tag>();
			Tag t;
			while ((t = getTag()) != null) {
				result.add(t);
			}
			return result;
		} catch (IOException e) {
			throw new ComponentException(
					"Unable to completly parse the asn.1 inputStream", e);
		}
	}

	private Tag getTag() throws IOException {

		int i = _inputStream.read();

		if (i == -1)
			return null;
		Tag tag = new Tag();
		// Order matters: getTagNumber may consume further identifier bytes, which come before the
		// length bytes that getLength reads.
		tag.setObjectClass(getObjectClass(i));
		tag.setTagForm(getTagForm(i));
		tag.setId(getTagNumber(i));
		tag.setLength(getLength());

		switch (tag.getTagForm()) {
		case COMPOSITE:
			if (tag.isLenghtDefinied()) {
				// Children are measured from just after this tag's length field; e.g. at byte
				// count 10 with length 6, children are read until the count reaches 16.
				int currentPosition = _inputStream.getBytesRead();
				int endPosition = currentPosition + tag.getLength();
				while ((currentPosition = _inputStream.getBytesRead()) < endPosition) {
					Tag child = getTag();
					if (child == null) {
						throw new RuntimeException("End of InputStream has been reached");
					}
					tag.addChild(child);
				}
			} else {
				// Indefinite length: children are read until a tag with id 0 and length 0 (the
				// end-of-contents marker) appears, or the stream ends.
				boolean hasChildren = true;
				while (hasChildren) {
					Tag child = getTag();
					if(child == null){
						hasChildren = false;
						continue;
					}
					// The end-of-contents marker is not kept as a child.
					if (child.getId() == 0 && child.getLength() == 0) {
						hasChildren = false;
						continue;
					}
					tag.addChild(child);
				}
			}
			break;
		default:// SINGLE
			if (!tag.isLenghtDefinied()) {
				throw new UnsupportedOperationException(
						"indefinite length not supported yet for tags of form "
								+ TagForm.SINGLE);
			}
			byte[] bytes = readBytes(tag.getLength());
			tag.setValue(bytes);
		}
		return tag;
	}

	/**
	 * Short form: a length byte below 0x80 is the length itself, e.g. 0x05 gives 5. Long form: the
	 * low seven bits count the length bytes that follow, e.g. 0x82 0x01 0x00 gives two bytes
	 * decoding to 256.
	 */
	private int getLength() throws IOException {

		// get length
		// this can be either one, two, three or four bytes long
		// most significant bit hints whether it is one byte or more
		int lengthByte = _inputStream.read();
		int length = lengthByte & SEVEN_BIT_MASK;

		if (BitUtils.isBitSet(lengthByte, 8)) {

			if (length == 0)
				return Tag.INDEFINITE_LENGTH; // indefinite length, length != 0
												// signals, that more bytes
												// follow

			byte[] bytes = readBytes(length);
			// Only one to four length bytes are accepted, decoded big-endian.
			switch (bytes.length) {
			case 1:
				length = BitUtils.decodeOneByteIntValue(bytes);
				break;
			case 2:
				length = BitUtils.decodeTwoByteIntValue(bytes);
				break;
			case 3:
				length = BitUtils.decodeThreeByteIntValue(bytes);
				break;
			case 4:
				length = BitUtils.decodeFourByteIntValue(bytes);
				break;
			default:
				throw new UnsupportedOperationException(
						"more than four-byte-length-fields not supported");
			}
			// A four-byte length whose top bit is set decodes to a negative int and is rejected
			// here.
			if (length < 0) {
				throw new RuntimeException("invalid length: " + length);
			}
		}
		return length;
	}

	/**
	 * Reads exactly pLength bytes in chunks; a length of 0 returns an empty array without touching
	 * the stream.
	 */
	private byte[] readBytes(int pLength) throws IOException {
		if(pLength < 0){
			throw new RuntimeException("invalid length: " + pLength);
		}
		int bufferSize = Math.min(pLength, READ_BUFFER_SIZE);
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
		byte[] buffer = new byte[bufferSize];
		int remaining = pLength;
		while(remaining > 0){
			// one read does not always return all requested bytes
			int bytesRead = _inputStream.read(buffer, 0, Math.min(remaining, buffer.length));
			if(bytesRead == -1){
				throw new RuntimeException("End of InputStream has been reached");
			}
			out.write(buffer, 0, bytesRead);
			remaining -= bytesRead;
		}
	
		return out.toByteArray();

	}

	/**
	 * Bit 6 of the identifier byte selects constructed (COMPOSITE) over primitive (SINGLE).
	 */
	private TagForm getTagForm(int pValue) {

		if (BitUtils.isBitSet(pValue, 6)) {
			return TagForm.COMPOSITE;
		} else {
			return TagForm.SINGLE;
		}

	}

	/**
	 * Bits 8 and 7 give the class: 00 universal, 01 application, 10 context-specific, 11 private;
	 * e.g. 0xA1 has bits 10 and is context-specific.
	 */
	private ObjectClass getObjectClass(int pValue) {

		if (BitUtils.isBitUnSet(pValue, 8) && BitUtils.isBitUnSet(pValue, 7)) {
			return ObjectClass.UNIVERSAL;
		} else if (BitUtils.isBitUnSet(pValue, 8)
				&& BitUtils.isBitSet(pValue, 7)) {
			return ObjectClass.APPLICATION;
		} else if (BitUtils.isBitSet(pValue, 8)
				&& BitUtils.isBitUnSet(pValue, 7)) {
			return ObjectClass.CONTEXT_SPECIFIC;
		} else {
			return ObjectClass.PRIVATE;
		}
	}

	private int getTagNumber(int pValue) throws IOException {

		// check if identifier is one byte long or more
		// is one byte long if not all of last five bits are set

		if (BitUtils.isBitSet(pValue, 1, 2, 3, 4, 5)) {

			// if all of last five bits are set
			// the tag number has to be determined with the following bytes
			// which might be more than one byte long
			List<Integer> tagNumberBytes = new ArrayList<Integer>();
			int tagByte;
			do {
				tagByte = _inputStream.read();
				if (tagByte == -1) {
					throw new RuntimeException("End of InputStream has been reached");
				}
				tagNumberBytes.add(tagByte);
			} while (BitUtils.isBitSet(tagByte, 8));

			// A lone following byte is returned whole, because the loop only stops on a byte with
			// bit 8 clear, which equals its seven-bit value.
			if (tagNumberBytes.size() == 1) {
				return tagNumberBytes.get(0);
			} else {
				// Several bytes are joined big-endian, seven bits each, e.g. 0x81 0x01 gives (1 <<
				// 7) | 1 = 129.
				int result = 0;
				for (int i = 0; i < tagNumberBytes.size(); i++) {
					Integer value = tagNumberBytes.get(i);
					result = result | ((value & SEVEN_BIT_MASK) << (7*(tagNumberBytes.size()-i-1)));
				}
				return result;
			}

		} else {
			// Low tag number, e.g. identifier 0x30 gives 16.
			return pValue & FIVE_BIT_MASK;
		}

	}

	
}
