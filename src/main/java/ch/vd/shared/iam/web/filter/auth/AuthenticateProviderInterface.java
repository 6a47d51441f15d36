package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.core.filter.auth.IamAuthority;

import java.util.Collection;

/**
 * Interface permettant de donner des droits par programme supplémentaire à {@link ch.vd.shared.iam.core.filter.auth.IamAuthentication}.
 */
public interface AuthenticateProviderInterface {

    /**
     * @return l'IUP de la personne récupérée par l'application
     */
    String getIUP();

    /**
     * @return tous les roles IAM connus
     */
    Collection<IamAuthority> getIamRoles();
}
