package com.welroro.ccb.sfw.spring.ldap.core;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

import org.springframework.ldap.control.AbstractRequestControlDirContextProcessor;

/**
 * Sends the LDAP virtual list view request control (draft-ietf-ldapext-ldapv3-vlv, OID
 * 2.16.840.1.113730.3.4.9) with a search, asking for one page of <code>pageSize</code> entries
 * starting at the target offset, and reads the server's response control into a
 * {@link VirtualListViewResultsCookie} (context id, target position, content count) for the next
 * request. The server needs a sort control in the same request.
 */
public class VirtualListViewControlDirContextProcessor extends AbstractRequestControlDirContextProcessor
{
  /** OID of the virtual list view request control */
  public static final String VIRTUAL_LIST_VIEW_REQUEST_OID = "2.16.840.1.113730.3.4.9";

  /** OID of the virtual list view response control */
  public static final String VIRTUAL_LIST_VIEW_RESPONSE_OID = "2.16.840.1.113730.3.4.10";

  private final int _pageSize;
  private final int _targetOffset;
  private final int _listSize;
  private VirtualListViewResultsCookie _cookie;

  /**
   * First page: from offset 1, list size unknown, no context id.
   */
  public VirtualListViewControlDirContextProcessor(int pPageSize)
  {
    // Offset 1 is the first entry, and a content count of 0 tells the server the client has no
    // estimate.
    this(pPageSize, 1, 0, null);
  }

  /**
   * @param pPageSize the number of entries to return
   * @param pTargetOffset the offset (1 based) of the first entry to return
   * @param pListSize the content count the offset refers to, 0 if unknown
   * @param pCookie the cookie of the previous response, may be null
   */
  public VirtualListViewControlDirContextProcessor(int pPageSize, int pTargetOffset, int pListSize, VirtualListViewResultsCookie pCookie)
  {
    _pageSize = pPageSize;
    _targetOffset = pTargetOffset;
    _listSize = pListSize;
    _cookie = pCookie;
  }

  /**
   * @return the cookie read from the last response, or the one given at creation
   */
  public VirtualListViewResultsCookie getCookie()
  {
    return _cookie;
  }

  @Override
  public Control createRequestControl()
  {
    // The context id of the previous response is echoed back so the server can continue the same
    // list.
    byte[] lContextId = (_cookie == null) ? null : _cookie.getCookie();
    // VirtualListViewRequest ::= SEQUENCE { beforeCount INTEGER, afterCount INTEGER,
    //   target CHOICE { byOffset [0] SEQUENCE { offset INTEGER, contentCount INTEGER }, ... },
    //   contextID OCTET STRING OPTIONAL }
    ByteArrayOutputStream lContent = new ByteArrayOutputStream();
    writeTlv(lContent, 0x02, integer(0));
    // The page is the target entry plus afterCount entries, e.g. a page size of 100 gives 99. A
    // size of 0 or less is clamped to 0, which still returns one entry.
    writeTlv(lContent, 0x02, integer(Math.max(_pageSize - 1, 0)));
    ByteArrayOutputStream lByOffset = new ByteArrayOutputStream();
    writeTlv(lByOffset, 0x02, integer(_targetOffset));
    writeTlv(lByOffset, 0x02, integer(_listSize));
    // 0xA0 is the context-specific constructed tag [0], which selects byOffset.
    writeTlv(lContent, 0xA0, lByOffset.toByteArray());
    if (lContextId != null) {
      writeTlv(lContent, 0x04, lContextId);
    }
    ByteArrayOutputStream lValue = new ByteArrayOutputStream();
    writeTlv(lValue, 0x30, lContent.toByteArray());
    // The control is marked critical, so a server without VLV support fails the search instead of
    // returning everything.
    return new BasicControl(VIRTUAL_LIST_VIEW_REQUEST_OID, true, lValue.toByteArray());
  }

  /**
   * Reads the virtual list view response control of the search into the cookie.
   * @throws NamingException if the server reports an error for the virtual list view
   */
  @Override
  public void postProcess(DirContext pContext) throws NamingException
  {
    Control[] lControls = ((LdapContext) pContext).getResponseControls();
    // Without response controls, the cookie is left as it was.
    if (lControls == null) {
      return;
    }
    for (Control lControl : lControls) {
      if (VIRTUAL_LIST_VIEW_RESPONSE_OID.equals(lControl.getID())) {
        readResponse(lControl.getEncodedValue());
      }
    }
  }

  /**
   * VirtualListViewResponse ::= SEQUENCE { targetPosition INTEGER, contentCount INTEGER,
   * virtualListViewResult ENUMERATED, contextID OCTET STRING OPTIONAL }
   */
  private void readResponse(byte[] pValue) throws NamingException
  {
    // This single-element array serves as a cursor that readTlv advances.
    int[] lPos = { 0 };
    byte[] lSequence = readTlv(pValue, lPos, 0x30);
    // Parsing restarts at 0 inside the content of the outer SEQUENCE.
    lPos[0] = 0;
    // BigInteger reads big-endian two's complement; intValue keeps only the low 32 bits.
    int lTargetPosition = new BigInteger(readTlv(lSequence, lPos, 0x02)).intValue();
    int lContentCount = new BigInteger(readTlv(lSequence, lPos, 0x02)).intValue();
    int lResult = new BigInteger(readTlv(lSequence, lPos, 0x0A)).intValue();
    // contextID is optional and is read only if bytes remain in the sequence.
    byte[] lContextId = (lPos[0] < lSequence.length) ? readTlv(lSequence, lPos, 0x04) : null;
    // A non-zero result throws before the cookie is replaced, so the previous cookie survives.
    if (lResult != 0) {
      throw new NamingException("virtual list view request failed with result code " + lResult);
    }
    _cookie = new VirtualListViewResultsCookie(lContextId, lTargetPosition, lContentCount);
  }

  private static byte[] integer(int pValue)
  {
    // This gives the shortest two's complement form, e.g. 0 gives 00, 127 gives 7F, and 128 gives
    // 00 80.
    return BigInteger.valueOf(pValue).toByteArray();
  }

  private static void writeTlv(ByteArrayOutputStream pOut, int pTag, byte[] pContent)
  {
    pOut.write(pTag);
    int lLength = pContent.length;
    // The length is written in short form below 128, otherwise as 0x81 or 0x82 followed by one or
    // two length bytes, e.g. 200 gives 81 C8.
    if (lLength < 0x80) {
      pOut.write(lLength);
    } else if (lLength < 0x100) {
      pOut.write(0x81);
      pOut.write(lLength);
    } else {
      pOut.write(0x82);
      pOut.write(lLength >> 8);
      pOut.write(lLength & 0xFF);
    }
    pOut.write(pContent, 0, lLength);
  }

  private static byte[] readTlv(byte[] pData, int[] pPos, int pTag) throws NamingException
  {
    // At least a tag byte and one length byte must remain, and the tag must be the expected one.
    if (pPos[0] + 2 > pData.length || (pData[pPos[0]] & 0xFF) != pTag) {
      throw new NamingException("malformed virtual list view response control");
    }
    pPos[0]++;
    int lLength = pData[pPos[0]++] & 0xFF;
    // In long form, the low seven bits give the number of length bytes that follow.
    if (lLength >= 0x80) {
      int lBytes = lLength & 0x7F;
      lLength = 0;
      for (int i = 0; i < lBytes; i++) {
        lLength = (lLength << 8) | (pData[pPos[0]++] & 0xFF);
      }
    }
    // The content must lie wholly within the data.
    if (pPos[0] + lLength > pData.length) {
      throw new NamingException("malformed virtual list view response control");
    }
    byte[] lContent = new byte[lLength];
    System.arraycopy(pData, pPos[0], lContent, 0, lLength);
    pPos[0] += lLength;
    return lContent;
  }
}
