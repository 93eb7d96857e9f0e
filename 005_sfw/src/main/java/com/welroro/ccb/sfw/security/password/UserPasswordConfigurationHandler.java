package com.welroro.ccb.sfw.security.password;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a password file, e.g.
 * <pre>
 * &lt;userPasswordConfiguration version="1"&gt;
 *   &lt;user name="SYSADM" password="<i>encrypted password</i>"/&gt;
 * &lt;/userPasswordConfiguration&gt;
 * </pre>
 * Each <code>user</code> element gives one user; the passwords stay encrypted.
 */
public class UserPasswordConfigurationHandler
{
    private static final String ELEMENT_USER = "user";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_PASSWORD = "password";

    /**
     * The content of one password file.
     */
    public static class UserPasswordVersionConfiguration
    {
        private final List<UserPasswordConfiguration> _users;

        UserPasswordVersionConfiguration(List<UserPasswordConfiguration> pUsers)
        {
            _users = pUsers;
        }

        public List<UserPasswordConfiguration> getUsers()
        {
            return _users;
        }
    }

    /**
     * @param pLocation path of the password file
     * @return the users of the file in file order
     * @throws Exception if the file cannot be read or parsed, or an entry lacks name or password
     */
    public UserPasswordVersionConfiguration loadUserPasswordVersionConfiguration(String pLocation) throws Exception
    {
        // The version attribute and the root element's name are never checked.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(pLocation));
        // This finds user elements at any depth below the root, in document order.
        NodeList userElements = document.getDocumentElement().getElementsByTagName(ELEMENT_USER);
        List<UserPasswordConfiguration> users = new ArrayList<>(userElements.getLength());
        for (int i = 0; i < userElements.getLength(); i++)
        {
            Element userElement = (Element) userElements.item(i);
            String name = userElement.getAttribute(ATTR_NAME);
            String password = userElement.getAttribute(ATTR_PASSWORD);
            // getAttribute returns "" for a missing attribute, so absent and empty are both
            // rejected. The first bad entry fails the whole file.
            if (name.isEmpty() || password.isEmpty())
            {
                // The entry number is 1-based, counted over user elements only.
                throw new IllegalArgumentException("Entry " + (i + 1) + " of " + pLocation + " needs the attributes "
                        + ATTR_NAME + " and " + ATTR_PASSWORD);
            }
            users.add(new UserPasswordConfiguration(name, password));
        }
        // The list is read-only. A file without user elements gives an empty list, not an error.
        return new UserPasswordVersionConfiguration(Collections.unmodifiableList(users));
    }
}
