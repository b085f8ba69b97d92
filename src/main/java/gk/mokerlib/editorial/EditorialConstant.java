/*
 * Shared strings for the editorial feature: translation direction codes, user-facing error
 * messages and a JavaScript snippet for WebView text selection.
 */
package gk.mokerlib.editorial;

public interface EditorialConstant
{
    String DICTIONARY_URL = "https://translate.google.co.in/#view=home&op=translate&sl=auto&";
    /**
     * Sent as the language pair by ETTextEditor: Hindi text uses the first code and any other text
     * the second.
     */
    String TRANS_TYPE_HIN = "hi-en";
    String TRANS_TYPE_ENG = "en-hi";
    String ERROR_INTEGRATION = "Something went wrong, Please try later.";
    String ERROR_MESSAGE_ADD_POINT = "Please select points";
    /**
     * Reads the page selection and reports it through window.alert, which ETTextEditor's chrome
     * client intercepts; the function itself returns an empty string.
     */
    String JS_TEXT_SELECTION_FUNC =
            "(function highlightText() {" +
                    "var selection = null;" +
                    "if (window.getSelection) {" +
                    "selection = window.getSelection;" +
                    "} else if (window.document.getSelection){" +
                    "selection = window.document.getSelection;" +
                    "}" +
                    "if (!selection()) return '';" +
                    "var sel_text = selection();" +
                    "window.alert(sel_text);" +
                    "return '';" +
                    "})()";
    String ERROR_SELECTION_TEXT = "No text selected, Please select first.";
    String TRANS_WORD = "trans_word";
}
