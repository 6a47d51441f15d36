package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.core.filter.auth.AbstractIamDetails;

/**
 * Interface pour la création d'information supplémentaires pour construire un objet AbstractIamDetails
 */
public interface AdditionalInformationProvider {

    /**
     * @param authenticateInterface les données de l'authentification
     * @return l'objet représentant la donnée supplémentaire attachée à la classe {@link ch.vd.shared.iam.core.filter.auth.IamAuthentication}
     */
    AbstractIamDetails createIamDetails(AuthenticateProviderInterface authenticateInterface);
}
