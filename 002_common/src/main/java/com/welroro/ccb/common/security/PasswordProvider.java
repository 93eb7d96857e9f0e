package com.welroro.ccb.common.security;

/**
 * Interface for generating and checking passwords
 *
 */
public interface PasswordProvider {

	/**
	 * Generation of a password of given length. Requirements on the password:
	 * <br>- at least one letter
	 * <br>- at least one number
	 * <br>- at least one special character
	 * <br>- may be at least 6 characters long
	 *
	 * @param pLength length of the password, which should be generated. Only positive values greater or equal to 6 are permitted
	 * @return generated password
	 */
	public String generatePassword(int pLength);

	/**
	 * Checking the strength of a given password.
	 * <br>- at least 3 different character types are required (lower case, upper case, numbers and special characters)
	 *
	 * @param pPassword is the given password, which should be checked
	 * @return true, if the given password is strong enough
	 */
	public boolean checkPasswordStrength(String pPassword);
}
