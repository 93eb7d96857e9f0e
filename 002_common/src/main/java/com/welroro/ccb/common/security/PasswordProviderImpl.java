package com.welroro.ccb.common.security;

import com.welroro.ccb.func.ect.ComponentException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Implementation for generating and checking passwords
 *
 */
@Component(value="passwordProvider")
public class PasswordProviderImpl implements PasswordProvider {
	private static PasswordProvider _instance;

	/**
	 * Each construction overwrites the shared instance, so getInstance returns the most recently
	 * created provider.
	 */
	public PasswordProviderImpl() {
		// remember the instance for getInstance()
		_instance = this;
	}

	/**
	 * Getting the initialized instance of the password provider
	 */
	public static PasswordProvider getInstance() {
		// Calling getInstance before any instance has been constructed throws instead of returning
		// null.
		if (_instance == null) {
			throw new ComponentException("FUNC_FRMWK_CMN.id0800");
		}
		return _instance;
	}

	/** {@inheritDoc} */
	@Override
	public boolean checkPasswordStrength(final String pPassword) {
		final int EXISTS_LOWERCASE_LETTER  = 1;
		final int EXISTS_UPPERCASE_LETTER  = 1;
		final int EXISTS_NUMERIC_CHARACTER = 1;
		final int EXISTS_SPECIAL_CHAR      = 1;

		int numOfCharTypes = 0;
		final int minNumOfCharTypes = 3;

		if (Pattern.matches(".*[a-z].*", pPassword)) {
			numOfCharTypes +=  EXISTS_LOWERCASE_LETTER;
		} else {
			 //pPassword does not contain any lower case letters
		}

		if (Pattern.matches(".*[A-Z].*", pPassword)) {
			numOfCharTypes +=  EXISTS_UPPERCASE_LETTER;
		} else {
			 //pPassword does not contain any upper case letters
		}

		if (Pattern.matches(".*[0-9].*", pPassword)) {
			numOfCharTypes +=  EXISTS_NUMERIC_CHARACTER;
		} else {
			 //pPassword does not contain any numbers
		}

		// Any character from space to 0xFF that is not a letter or digit counts as special,
		// including Latin-1 characters beyond ASCII.
		if (Pattern.matches(".*[\\x20-\\xff&&[^0-9a-zA-Z]].*", pPassword)) {
			numOfCharTypes +=  EXISTS_SPECIAL_CHAR;
		} else {
			 //pPassword does not contain any special characters
		}

		// Three of the four classes are enough; for example "abcDEF12" passes with lower, upper
		// and digit.
		if (numOfCharTypes < minNumOfCharTypes) {
			return false;
		}

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public String generatePassword(final int pLength) {
		final int LOWERCASE_LETTER_MIN_LENGTH = 6;
		// The minimum of 6 ensures room for up to 2 upper case letters, 2 digits and 2 special
		// characters at distinct positions, with at least none left over for lower case.
		if (pLength < LOWERCASE_LETTER_MIN_LENGTH) {
			throw new ComponentException("FUNC_FRMWK_CMN.id0801", new Object[] {LOWERCASE_LETTER_MIN_LENGTH});
		}

		Random random;
		try {
			// If the named algorithm is unavailable the platform default SecureRandom is used.
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException ex) {
			random = new SecureRandom();
		}

		// 1 or 2 upper case letters
		final int upperCase = random.nextInt(2) + 1;
		// 1 or 2 numbers
		final int numbers = random.nextInt(2) + 1;
		// 1 or 2 special characters
		final int special = random.nextInt(2) + 1;

		// special characters, which are valid for password
		final List<Character> specialCharacters = new ArrayList<>();
		// Collects printable ASCII from '!' to '~' that is neither digit nor letter, 32 characters
		// in all; space is excluded.
		for (char i = '!'; i < '\u007F'; ++i) {
			if (i < '0' || ('9' < i && i < 'A') || 'Z' < i && i < 'a' || 'z' < i) {
				specialCharacters.add(i);
			}
		}

		// placement of upper case letters, numbers and special characters. Rest is filled with lower case letters
		final List<Integer> allPosList = new ArrayList<>(pLength);
		for (int i = 0; i < pLength; ++i) {
			allPosList.add(i);
		}

		final HashMap<Integer, Character> specialPositions = new HashMap<>();
		for (int i = 0; i < upperCase; ++i) {
			final int pos = random.nextInt(allPosList.size());
			// 'A' to 'Z' letters
			specialPositions.put(allPosList.get(pos), (char) ('A' + random.nextInt(26)));
			// Removing each used index keeps later picks on free positions, so no placed character
			// overwrites another.
			allPosList.remove(pos);
		}

		for (int i = 0; i < numbers; ++i) {
			final int pos = random.nextInt(allPosList.size());
			// '0' to '9' numbers
			specialPositions.put(allPosList.get(pos), (char) ('0' + random.nextInt(10)));
			allPosList.remove(pos);
		}

		for (int i = 0; i < special; ++i) {
			final int pos = random.nextInt(allPosList.size());
			specialPositions.put(allPosList.get(pos), specialCharacters.get(random.nextInt(specialCharacters.size())));
			allPosList.remove(pos);
		}

		final char[] password = new char[pLength];
		for (int i = 0; i < pLength; i++) {
			// Positions not taken above are filled with lower case letters, so every generated
			// password also contains a lower case letter when pLength exceeds the placed count.
			if (specialPositions.get(i) != null) {
				password[i] = specialPositions.get(i);
			} else {
				// 'a' to 'z' letters
				password[i] = (char) ('a' + random.nextInt(26));
			}
		}

		return String.valueOf(password);
	}
}
