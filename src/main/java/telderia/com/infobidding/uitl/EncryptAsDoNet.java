/*
 * One stateless static decode built on AESUtil.decrypt.
 */
package telderia.com.infobidding.uitl;

/**
 * 服务端返回密文的解密：AES（固定密钥）解密后去掉前两位长度及其后的校验码，
 * 失败时返回null
 */
public class EncryptAsDoNet {

    public static String decode(String text) {
        try {
            String plain = AESUtil.decrypt(text, "YOUR_AES_KEY");
            // Two leading digits give n, and the text after n + 2 characters is kept: "05abcdeXYZ"
            // gives "XYZ".
            return plain.substring(Integer.parseInt(plain.substring(0, 2)) + 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
