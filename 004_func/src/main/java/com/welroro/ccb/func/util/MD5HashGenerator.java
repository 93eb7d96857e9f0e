/*
 * Builds an MD5 checksum over a list of strings in order and returns it as hex text through
 * StringUtils. A missing MD5 algorithm becomes a ComponentException.
 */
package com.welroro.ccb.func.util;

import com.welroro.ccb.func.ect.ComponentException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * MD5HashGenerator
 */
@Service
public class MD5HashGenerator {
    /**
     * Generate checksum for the provided values.
     * @param pHashSeeds
     * @return hash
     */
    public String generateChecksum(List<String> pHashSeeds) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // Seeds are fed back to back, so ["ab","c"] and ["a","bc"] hash alike; a null seed
            // adds no bytes.
            for (String seed : pHashSeeds) {
                if (seed == null) {
                    seed = new String();
                }
                
                // getBytes() uses the platform default charset.
                messageDigest.update(seed.getBytes());
            }
            
            //convert the digest bytes to hex format
            return StringUtils.convertToHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new ComponentException("FUNC_UTIL.MD5AlgorithmNotAvailable");
        }
    }
}
